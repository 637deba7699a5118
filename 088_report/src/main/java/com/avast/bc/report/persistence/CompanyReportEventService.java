package com.avast.bc.report.persistence;

import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Set at class level, so both queries run under the transaction handling it provides.
 */
@Named
@SpringTransactional
public class CompanyReportEventService {

  private final EventReportStore eventReportStore;
  private final Clock clock;

  @Inject
  public CompanyReportEventService(EventReportStore eventReportStore, Clock clock) {
    this.eventReportStore = eventReportStore;
    this.clock = clock;
  }

  /**
   * Only the interval's begin reaches the DAO; its end is not passed on.
   */
  public Long selectCompanyEventCount(ByteString companyId, TimeFrameInterval timeFrameInterval) {
    ReportQuery.Builder queryBuilder = ReportQuery.newSelect().forTimeFrame(timeFrameInterval).inCompany(companyId);
    ReportQuery query = queryBuilder.build();
    return eventReportStore.getCompanyEventCount(query);
  }

  /**
   * Selects the stored {@link SummaryReport} of the company for the given time frame.
   *
   * @param companyId     companyId
   * @param timeFrameName name of the time frame of the report
   * @return the summary report, or empty if none is stored
   */
  public Optional<SummaryReport> select(
      ByteString companyId,
      String timeFrameName
  ) {
    // No interval is set here, so fromUtc and toUtc stay null. executeQuery never reads them.
    ReportQuery.Builder queryBuilder = ReportQuery.newSelect().inCompany(companyId).forTimeFrameName(timeFrameName);
    ReportQuery select = queryBuilder.build();
    return eventReportStore.executeQuery(select);
  }
}
