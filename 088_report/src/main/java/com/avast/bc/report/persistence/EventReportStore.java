package com.avast.bc.report.persistence;

import com.avast.bc.report.common.model.SummaryReport;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Provides access to persistence layer.
 */
public interface EventReportStore {
  /**
   * Based on the {@link SummaryReport} creates {@link SummaryReportRecord} and persists it.
   *
   * @param companyId             companyId
   * @param summaryReport summaryReport
   */
  void insert(ByteString companyId, SummaryReport summaryReport);

  /**
   * Removes every stored report of the company; companyId must not be null.
   */
  void delete(ByteString companyId);

  /**
   * Selects the {@link SummaryReport} given via {@link ReportQuery}.
   *
   * @param select SELECT statement
   * @return the summary report, or empty if none is stored
   */
  Optional<SummaryReport> executeQuery(ReportQuery select);

  /**
   * Uses only the query's company id and begin time. The query must carry a time frame, or reading
   * the begin throws.
   */
  Long getCompanyEventCount(ReportQuery select);
}
