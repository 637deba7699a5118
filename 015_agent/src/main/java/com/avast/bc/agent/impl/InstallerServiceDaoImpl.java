/*
 * Loads installer service records by token through a MyBatis list statement. The constructor
 * configures the base class with the record type and persistence collaborators, and the base class
 * supplies the other persistence operations. fetchNamespace names the mapper that holds the
 * statement.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.InstallerServiceRecord;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link InstallerServiceDao}.
 *
 * @see InstallerServiceRecord
 */
@Named
public class InstallerServiceDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, InstallerServiceRecord> implements InstallerServiceDao
{
    /**
     * Same statement id and parameter name as the configuration DAO, but they are resolved in a
     * different mapper namespace, so the two do not collide.
     */
    private static final String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";
    private static final String SQL_PARAM_TOKEN = "token";

    @Inject
    public InstallerServiceDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager,
            final TransactionClient transactionClient)
    {
        super(InstallerServiceRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.InstallerServiceMapper";
    }

    @Override
    public List<InstallerServiceRecord> getByToken(final String token)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TOKEN, token);
        // selectList returns every matching record, so one token can yield several; a null token
        // throws NullPointerException from ImmutableMap.of before the query runs.
        return this.getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_TOKEN, parameters);
    }
}
