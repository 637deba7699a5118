/*
 * Looks up one installation token either by the owning company or by the token value, using two
 * MyBatis statements in the token mapper namespace. Generic create, read and delete behavior comes
 * from the CRUD base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.InstallationTokenDao;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InstallationTokenDaoImpl extends PlainAbstractCrudDao<InstallationToken> implements InstallationTokenDao {

    /**
     * Statement ids inside the namespace below; they must match the mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    
    private static final String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";

    /**
     * Map keys the mapper statements read; the company and token lookups each pass exactly one of
     * them.
     */
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    
    private static final String SQL_PARAM_TOKEN = "token";
    
    @Inject
    public InstallationTokenDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(InstallationToken.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InstallationTokenMapper";
    }

    @Override
    public InstallationToken getByCompany(ByteString companyId) {
        // The result is cast straight to InstallationToken, so the statement's result type must
        // map to that class; the statement is expected to yield at most one row for a company.
        InstallationToken installationToken = (InstallationToken) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
        return installationToken;

    }

    @Override
    public InstallationToken getByToken(ByteString token) {
        // Same pattern as the company lookup, keyed by the token bytes instead of the company id.
        InstallationToken installationToken = (InstallationToken) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TOKEN, ImmutableMap.of(SQL_PARAM_TOKEN, token));
        return installationToken;

    }

}
