/*
 * MyBatis-backed implementation of InstallationTokenDao that runs named statements from the
 * InstallationTokenMapper namespace, inheriting the remaining CRUD from
 * BusinessConsoleAbstractCrudDao.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.installation.model.InstallationToken;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * An explicit bean name is set, so injection by name must use businessInstallationTokenDaoImpl.
 */
@Named("businessInstallationTokenDaoImpl")
public class InstallationTokenDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, InstallationToken> implements InstallationTokenDao {

    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private static final String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_PARAM_TOKEN = "token";

    @Inject
    public InstallationTokenDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(InstallationToken.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InstallationTokenMapper";
    }

    @Override
    public InstallationToken getByCompany(ByteString companyId) {
        // selectOne returns null when the company has no token and throws if more than one row
        // matches.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
    }

    @Override
    public InstallationToken getByToken(ByteString token) {
        // Same null and multiple-row behaviour as getByCompany.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TOKEN, ImmutableMap.of(SQL_PARAM_TOKEN, token));
    }

    @Override
    public void delete(ByteString id) {
        // Overrides the inherited delete with the mapper's own "delete" statement, run through
        // update with the id as its only parameter.
        getMyBatisDao().update("delete", ImmutableMap.of("id", id));
    }
}
