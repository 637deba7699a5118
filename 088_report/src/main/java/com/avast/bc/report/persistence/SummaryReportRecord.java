/*
 * Persistent form of one company's summary report for a time frame. It holds the report as a
 * serialized string next to the id, version and validity fields inherited from
 * ByteStringPersistable.
 */
package com.avast.bc.report.persistence;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

public class SummaryReportRecord extends ByteStringPersistable implements BelongsToCompany {

  private ByteString companyId;

  private String timeFrameName;

  private String summaryReport;

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public String getTimeFrameName() {
    return timeFrameName;
  }

  public void setTimeFrameName(String timeFrameName) {
    this.timeFrameName = timeFrameName;
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public String getSummaryReport() {
    return summaryReport;
  }

  public void setSummaryReport(String summaryReport) {
    this.summaryReport = summaryReport;
  }

  /**
   * Builds a new record with the same id, version, validity and field values. The ByteString and
   * String values are immutable, so the shared references do not let one copy change the other.
   */
  public Persistable copy() {
    SummaryReportRecord summaryReportRecord = new SummaryReportRecord();
    summaryReportRecord.setId(getId());
    summaryReportRecord.setVersion(getVersion());
    summaryReportRecord.setValid(isValid());
    summaryReportRecord.setCompanyId(getCompanyId());
    summaryReportRecord.setTimeFrameName(getTimeFrameName());
    summaryReportRecord.setSummaryReport(getSummaryReport());
    return summaryReportRecord;
  }
}
