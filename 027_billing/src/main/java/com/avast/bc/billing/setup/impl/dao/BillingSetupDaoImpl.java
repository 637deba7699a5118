/*
 * Reads billing setups through MyBatis; both getSetup overloads end in one parameterized select
 * keyed by company id.
 */
package com.avast.bc.billing.setup.impl.dao;

import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.model.Company;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingSetupDaoImpl extends PlainAbstractCrudDao<BillingSetup> implements BillingSetupDao {

    private static final String SQL_QUERY_SETUP_BY_COMPANY = "selectSetupByCompany";


    @Inject
    public BillingSetupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(BillingSetup.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Names the MyBatis mapper namespace used by this DAO.
        return "com.avast.bc.datastorage.mybatis.mapper.BillingSetupMapper";
    }

    @Override
    public BillingSetup getSetup(Company company) {
        // Delegates by id, so both lookups run the same query.
        return getSetup(company.getId());
    }

    @Override
    public BillingSetup getSetup(ByteString companyId) {
        // The mapped statement reads the id under the key companyId, so the key and the mapper
        // must change together.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        // The single row is cast to BillingSetup, so the statement's result must map to that
        // class.
        return (BillingSetup)getMyBatisDao().selectOne(SQL_QUERY_SETUP_BY_COMPANY, parameters);
    }
}
