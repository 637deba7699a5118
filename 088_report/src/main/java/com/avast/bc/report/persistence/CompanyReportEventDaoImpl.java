/*
 * Implements the record DAO on the shared MyBatis CRUD base class, which supplies the plain
 * create, read, update and delete operations. Each custom method packs its arguments into a Guava
 * ImmutableMap and runs a named mapped statement through getMyBatisDao(). fetchNamespace returns
 * the mapper namespace that those statement ids belong to.
 */
package com.avast.bc.report.persistence;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyReportEventDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, SummaryReportRecord>
    implements CompanyReportEventDao {

  private static final String SQL_QUERY_SELECT_COMPANY_EVENT_COUNT = "selectCompanyEventCount";
  private static final String SQL_QUERY_SELECT_COMPANY_EVENT_REPORT_RECORD = "selectSummaryReportRecord";
  private static final String SQL_QUERY_DELETE_BY_COMPANY = "deleteByCompany";
  /**
   * These keys are the parameter names the mapped statements read, so renaming one here needs the
   * same change in the mapper.
   */
  private static final String SQL_PARAM_COMPANY_ID = "companyId";
  private static final String SQL_PARAM_FROM_UTC_MILLIS = "fromUtcMillis";
  private static final String SQL_PARAM_TIME_FRAME_NAME = "timeFrameName";

  @Inject
  public CompanyReportEventDaoImpl(
      MyBatisConfiguration myBatisConfiguration,
      DaoManager<ByteString> daoManager,
      TransactionClient transactionClient) {
    super(SummaryReportRecord.class, myBatisConfiguration, daoManager, transactionClient);
  }

  @Override
  public Long getCompanyEventCount(ByteString companyId, long utcFrom) {
    // ImmutableMap.of throws NullPointerException on a null value, so a null companyId fails here
    // before any query runs; the primitive utcFrom is boxed to Long.
    ImmutableMap<String, Object> params = ImmutableMap
        .of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_FROM_UTC_MILLIS, utcFrom);

    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_EVENT_COUNT, params);
  }

  @Override
  public SummaryReportRecord getByCompanyIdAndTimeFrameName(ByteString companyId, String timeFrameName) {
    // A null companyId or timeFrameName likewise fails while the map is built.
    ImmutableMap<String, Object> params = ImmutableMap
        .of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_TIME_FRAME_NAME, timeFrameName);

    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_EVENT_REPORT_RECORD, params);
  }

  @Override
  public void deleteByCompany(ByteString companyId) {
    getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
  }

  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.SummaryReportRecordMapper";
  }
}
