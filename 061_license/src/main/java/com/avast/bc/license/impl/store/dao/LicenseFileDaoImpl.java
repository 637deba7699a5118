/*
 * Answers the license file lookups with MyBatis: each method wraps its arguments in an immutable
 * parameter map and runs a named statement through getMyBatisDao(), lists through selectList and
 * the in-use lookup through selectOne.
 */
package com.avast.bc.license.impl.store.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.license.impl.store.model.LicenseFile;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LicenseFileDaoImpl
    extends PlainAbstractCrudDao<LicenseFile>
    implements LicenseFileDao {

  /**
   * These strings must match statement ids and parameter names in the mapper namespace, so
   * renaming one here alone breaks its query.
   */
  private static final String SQL_QUERY_SELECT_BY_ID_LIST = "selectByIdList";
  private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
  private static final String SQL_QUERY_SELECT_IN_USE_BY_COMPANY = "selectOneInUseByCompany";
  private static final String SQL_PARAM_ID_LIST = "idList";

  @Inject
  public LicenseFileDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
    TransactionClientImpl transactionClient) {
    super(LicenseFile.class, myBatisConfiguration, daoManager, transactionClient);
  }

  /**
   * Namespace that qualifies the statement ids above.
   */
  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.LicenseFileMapper";
  }

  @Override
  public Collection<LicenseFile> getByCompany(ByteString companyId) {
    // The key is a literal here, not a constant, and must match the name the company statements
    // read.
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
  }

  @Override
  public Collection<LicenseFile> getById(List<ByteString> id) {
    // ImmutableMap.of rejects null values, so a null id list or company id throws before any query
    // runs.
    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, id);
    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ID_LIST, parameters);
  }

  @Override
  public LicenseFile getInUseByCompany(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_IN_USE_BY_COMPANY, parameters);
  }
}
