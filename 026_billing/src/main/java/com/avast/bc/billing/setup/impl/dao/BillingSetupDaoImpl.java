/*
 * Looks up billing setups through named MyBatis statements, on top of a generic CRUD base that
 * supplies create and update. Each lookup builds a one-entry parameter map and runs selectOne to
 * return the single matching setup. The Company overload simply delegates with the company's id.
 */
package com.avast.bc.billing.setup.impl.dao;

import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingSetupDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, BillingSetup> implements BillingSetupDao {

    /**
     * These statement ids are resolved inside the namespace returned by fetchNamespace.
     */
    private static final String SQL_QUERY_SETUP_BY_COMPANY = "selectSetupByCompany";
    private static final String SQL_QUERY_SETUP_BY_WALLET_KEY = "selectSetupByWalletKey";

    /**
     * This is the key under which the wallet key is bound for the mapper statement. It is
     * protected, so subclasses can bind the same name.
     */
    protected static final String SQL_PARAM_WALLET_KEY = "walletKey";

    @Inject
    public BillingSetupDaoImpl(
            MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(BillingSetup.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Both query constants above are looked up in this mapper namespace.
        return "com.avast.bc.datastorage.mybatis.mapper.BillingSetupMapper";
    }

    @Override
    public BillingSetup getSetup(Company company) {
        return getSetup(company.getId());
    }

    @Override
    public BillingSetup getSetup(ByteString companyId) {
        // The map key must match the parameter name used by the mapper statement.
        final ImmutableMap<String, Object> parameters =
                ImmutableMap.of("companyId", companyId);

        return getMyBatisDao().selectOne(SQL_QUERY_SETUP_BY_COMPANY, parameters);
    }

    @Override
    public BillingSetup getSetupByWalletKey(String walletKey) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_WALLET_KEY, walletKey);
        return getMyBatisDao().selectOne(SQL_QUERY_SETUP_BY_WALLET_KEY, parameters);
    }
}
