/*
 * Reads company settings through MyBatis statements, while create, update and delete are inherited
 * from PlainAbstractCrudDao.
 */
package com.avast.bc.settings.impl.dao;

import com.avast.bc.company.model.CompanyType;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link CompanySettingsDao}
 * 
 */
@Named
public class CompanySettingsDaoImpl extends PlainAbstractCrudDao<CompanySettings> implements CompanySettingsDao {

  /**
   * The parameter key must match the placeholder name used by the mapper statements. The two query
   * constants are statement ids inside the namespace returned by fetchNamespace.
   */
  private static final String SQL_PARAM_COMPANY_ID = "companyId";
  private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectOneByCompanyId";
  private static final String SQL_QUERY_SELECT_COMPANY_TYPE_BY_COMPANY_ID = "selectCompanyType";

  @Inject
  public CompanySettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
    super(CompanySettings.class, myBatisConfiguration, daoManager, transactionClient);
  }

  protected String fetchNamespace() {
    return "com.avast.bc.settings.mybatis.CompanySettingsMapper";
  }

  @Override
  public CompanySettings getByCompanyId(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of(SQL_PARAM_COMPANY_ID, companyId);
    // The providers treat a null result as meaning no settings are stored for the company.
    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID, parameters);
  }

  @Override
  public CompanyType getCompanyType(ByteString companyId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of(SQL_PARAM_COMPANY_ID, companyId);
    SignupOrigin signupOrigin = getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_TYPE_BY_COMPANY_ID, parameters);
    // The statement yields a signup origin. Only FREE_FOR_EDU maps to EDU. Any other value,
    // including null when nothing is found, maps to STANDARD, because equals is called on the
    // constant.
    if (SignupOrigin.FREE_FOR_EDU.equals(signupOrigin)) {
      return CompanyType.EDU;
    }
    return CompanyType.STANDARD;
  }
}
