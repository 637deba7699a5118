/*
 * Reads company settings through MyBatis on top of the shared CRUD base class, which receives the
 * entity class, configuration, DAO manager and transaction client. Both queries pass the company
 * id to a statement of the namespace returned by fetchNamespace, in a one-entry parameter map
 * under the key companyId. getCompanyType maps the company's signup origin to one of two company
 * types.
 */
package com.avast.bc.settings.dao;

import com.avast.bc.company.model.CompanyType;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * MyBatis storage of {@link CompanySettings}. The statements are those of the company settings
 * mapper: selectOneByCompanyId and selectCompanyType, besides the common CRUD statements.
 */
@Named
public class CompanySettingsDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, CompanySettings> implements CompanySettingsDao {

    /**
     * The parameter name the mapper statements read the company id under; renaming it here needs
     * the same change in the mapper.
     */
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectOneByCompanyId";
    private static final String SQL_QUERY_SELECT_COMPANY_TYPE_BY_COMPANY_ID = "selectCompanyType";

    @Inject
    public CompanySettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
                                  TransactionClient transactionClient) {
        super(CompanySettings.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Namespace of the mapper statements; it must match the namespace the mapper declares for
        // the statement names below to resolve.
        return "com.avast.bc.settings.mybatis.CompanySettingsMapper";
    }

    @Override
    public CompanySettings getByCompanyId(ByteString companyId) {
        // Guava's ImmutableMap.of rejects null values, so a null company id throws a
        // NullPointerException before any query runs.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID, ImmutableMap.<String, Object>of(SQL_PARAM_COMPANY_ID, companyId));
    }

    @Override
    public CompanyType getCompanyType(ByteString companyId) {
        SignupOrigin signupOrigin = getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_TYPE_BY_COMPANY_ID,
                ImmutableMap.<String, Object>of(SQL_PARAM_COMPANY_ID, companyId));
        // The constant is on the left, so a company with no signup origin (null) is STANDARD.
        if (SignupOrigin.FREE_FOR_EDU.equals(signupOrigin)) {
            // Only FREE_FOR_EDU leads here; any other origin value falls through to STANDARD.
            return CompanyType.EDU;
        }
        return CompanyType.STANDARD;
    }
}
