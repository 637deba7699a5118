/*
 * Stores CompanyProduct records through the CompanyProductMapper namespace and adds one lookup
 * that returns every product row of a company; the rest comes from the base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyProductDaoImpl extends PlainAbstractCrudDao<CompanyProduct> implements CompanyProductDao {

    /**
     * Statement id resolved inside the namespace returned by fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectByCompanyId";

    /**
     * Injected constructor; the base class receives the entity type and the storage dependencies.
     */
    @Inject
    public CompanyProductDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(CompanyProduct.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyProductMapper";
    }

    /**
     * Puts the company id in an immutable map under the companyId key; Guava rejects a null value
     * there, so a null companyId throws NullPointerException before the select runs.
     */
    public List<CompanyProduct> getByCompanyId(ByteString companyId) {

        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);

        // MyBatis SQL call SELECT
        List<CompanyProduct> result = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID, parameters);

        return result;
    }

}
