/*
 * Implements the trial data access through MyBatis, with the generic CRUD base class set up for
 * DbTrial records. fetchNamespace names the mapper whose statements the queries run. Each lookup
 * passes a parameter map whose keys must match the names used in those mapped statements. The
 * single-record lookup turns a null result into an empty Optional, so callers never see null.
 */
package com.avast.bc.billing.trial.impl.dao;

import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TrialDaoImpl extends PlainAbstractCrudDao<DbTrial> implements TrialDao {

    /**
     * Only the product key has a constant; the company key is written inline in both queries.
     */
    private static final String SQL_PARAM_PRODUCT_CODE = "productCode";
    private static final String SQL_QUERY_TRIAL_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_TRIAL_BY_COMPANY_AND_PRODUCT = "selectByCompanyAndProduct";

    @Inject
    public TrialDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(DbTrial.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * The base class resolves the statement ids below against this mapper namespace.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.TrialMapper";
    }

    @Override
    public List<DbTrial> getByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_TRIAL_BY_COMPANY, parameters);
    }

    @Override
    public Optional<DbTrial> getByCompanyAndProduct(ByteString companyId, ProductCode productCode) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_PRODUCT_CODE, productCode);
        // A null from selectOne means no matching row and is mapped to Optional.empty().
        return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_TRIAL_BY_COMPANY_AND_PRODUCT, parameters));
    }
}
