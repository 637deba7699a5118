/*
 * Declares CRUD access to summary report records keyed by ByteString. It adds lookup by company
 * and time-frame name, deletion of a whole company's records, and an event count from a UTC
 * instant.
 */
package com.avast.bc.report.persistence;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * DAO for {@link SummaryReportRecord} entities.
 */

public interface CompanyReportEventDao extends CrudDao<ByteString, SummaryReportRecord> {
  SummaryReportRecord getByCompanyIdAndTimeFrameName(ByteString companyId, String timeFrameName);

  void deleteByCompany(ByteString companyId);

  Long getCompanyEventCount(ByteString companyId, long utcFrom);
}
