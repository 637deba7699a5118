/*
 * Stores and loads summary reports by translating between SummaryReport and SummaryReportRecord
 * with the mapper and leaving persistence to the DAO. Each public method first rejects null
 * arguments through ArgumentAssertion and then makes one DAO call. Reads turn the record back into
 * a report, and a missing record gives an empty Optional.
 */
package com.avast.bc.report.persistence;

import com.avast.bc.report.common.model.SummaryReport;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link EventReportStore}. Provides methods to access persistence layer.
 */
@Named
public class EventReportStoreImpl implements EventReportStore {
  private final CompanyReportEventDao companyReportEventDao;
  private final SummaryReportRecordMapper summaryReportRecordMapper;

  @Inject
  public EventReportStoreImpl(
      CompanyReportEventDao companyReportEventDao,
      SummaryReportRecordMapper summaryReportRecordMapper,
      EventBus eventBus) {
    this.companyReportEventDao = companyReportEventDao;
    this.summaryReportRecordMapper = summaryReportRecordMapper;
    eventBus.subscribe(this);
  }

  @Override
  public void insert(ByteString companyId, SummaryReport summaryReport) {
    ArgumentAssertion.mustNotBeNull(companyId, "CompanyId");
    ArgumentAssertion.mustNotBeNull(summaryReport, "DeserializedSummaryReport");
    // The mapper serializes the report to JSON and takes the record's time-frame name from name()
    // of the report's time frame.
    SummaryReportRecord summaryReportRecord = summaryReportRecordMapper.map(companyId, summaryReport);
    companyReportEventDao.create(summaryReportRecord);
  }

  @Override
  public void delete(ByteString companyId) {
    ArgumentAssertion.mustNotBeNull(companyId, "CompanyId");
    companyReportEventDao.deleteByCompany(companyId);
  }


  @Override
  public Optional<SummaryReport> executeQuery(ReportQuery query) {
    ArgumentAssertion.mustNotBeNull(query, "ReportQuery");
    // A query built without forTimeFrameName carries an empty name rather than null; a null record
    // from the DAO becomes Optional.empty in the mapper.
    SummaryReportRecord summaryReportRecord = companyReportEventDao
        .getByCompanyIdAndTimeFrameName(query.getCompanyId(), query.getTimeFrameName());
    return summaryReportRecordMapper.map(summaryReportRecord);
  }

  @Override
  public Long getCompanyEventCount(ReportQuery query) {
    ArgumentAssertion.mustNotBeNull(query, "ReportQuery");
    // getUtcFrom unboxes the stored start, so the query must have been built with forTimeFrame, or
    // this throws NullPointerException.
    return companyReportEventDao
        .getCompanyEventCount(query.getCompanyId(), query.getUtcFrom());
  }

}
