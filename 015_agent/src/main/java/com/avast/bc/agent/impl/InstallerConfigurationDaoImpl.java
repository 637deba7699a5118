/*
 * Fetches an installer configuration record by token through a MyBatis statement. The constructor
 * configures the shared CRUD base class with the record type and persistence collaborators, and
 * the base class supplies the other persistence operations. fetchNamespace names the mapper that
 * holds the statement.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.InstallerConfigurationRecord;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link InstallerConfigurationDao}.
 *
 * @see InstallerConfigurationRecord
 */
@Named
public class InstallerConfigurationDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, InstallerConfigurationRecord> implements InstallerConfigurationDao
{
    /**
     * Statement id and its parameter name; both must match the selectByToken statement in the
     * namespace from fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";
    private static final String SQL_PARAM_TOKEN = "token";

    @Inject
    public InstallerConfigurationDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager,
            final TransactionClient transactionClient)
    {
        super(InstallerConfigurationRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.InstallerConfigurationMapper";
    }

    @Override
    public InstallerConfigurationRecord getByToken(final String token)
    {
        // A null token makes ImmutableMap.of throw NullPointerException; when no row matches, the
        // null from selectOne is returned as is rather than wrapped in an Optional.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TOKEN, token);
        return this.getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TOKEN, parameters);
    }
}
