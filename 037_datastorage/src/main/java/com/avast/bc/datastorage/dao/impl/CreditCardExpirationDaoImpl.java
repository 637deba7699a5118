/*
 * Stores CreditCardExpiration records through the CreditCardExpirationMapper namespace and adds a
 * lookup of one record by company.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CreditCardExpirationDao;
import com.avast.bc.common.model.db.CreditCardExpiration;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CreditCardExpirationDaoImpl extends PlainAbstractCrudDao<CreditCardExpiration> implements CreditCardExpirationDao {

    /**
     * Statement id resolved inside the namespace returned by fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";

    @Inject
    public CreditCardExpirationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(CreditCardExpiration.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CreditCardExpirationMapper";
    }

    /**
     * Reads a single record through selectOne rather than a list; the company id goes under the
     * companyId key and must be non-null because ImmutableMap rejects null values.
     */
    public CreditCardExpiration getByCompany(ByteString companyId) {

        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

}
