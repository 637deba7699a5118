package com.avast.bc.report.persistence;

import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.JsonMapper;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For mapping between {@link SummaryReport} and the database entity {@link SummaryReportRecord}.
 */
@Named
public class SummaryReportRecordMapper {

  private static final Logger LOGGER = LoggerFactory.getLogger(SummaryReportRecordMapper.class);

  private final JsonMapper jsonMapper;

  @Inject
  public SummaryReportRecordMapper(JsonMapper jsonMapper) {
    this.jsonMapper = jsonMapper;
  }

  /**
   * Returns a new DB entity object created based on the {@link SummaryReport}, stored as JSON
   *
   * @param companyId     companyId
   * @param summaryReport summaryReport
   * @return new DB entity object
   */
  public SummaryReportRecord map(ByteString companyId, SummaryReport summaryReport) {
    // summaryReport must not be null; getTimeFrameInterval().getTimeFrame() must also be non-null
    // or the next line throws.
    String serializedSummaryReport = jsonMapper.map(summaryReport);
    SummaryReportRecord summaryReportRecord = new SummaryReportRecord();
    // This name() value is the key getByCompanyIdAndTimeFrameName matches. Renaming the time frame
    // leaves rows stored under the old name unmatched.
    summaryReportRecord.setTimeFrameName(summaryReport.getTimeFrameInterval().getTimeFrame().name());
    summaryReportRecord.setCompanyId(companyId);
    summaryReportRecord.setSummaryReport(serializedSummaryReport);
    return summaryReportRecord;
  }

  /**
   * A null record means nothing is stored and yields empty. A JSON body that maps to null also
   * yields empty through ofNullable.
   */
  public Optional<SummaryReport> map(SummaryReportRecord summaryReportRecord) {
    if (summaryReportRecord != null) {
      return Optional
          .ofNullable(jsonMapper.map(summaryReportRecord.getSummaryReport(), SummaryReport.class));
    } else {
      return Optional.empty();
    }
  }
}
