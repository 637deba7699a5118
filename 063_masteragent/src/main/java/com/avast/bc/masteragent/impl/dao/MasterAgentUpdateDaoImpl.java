/*
 * Implements MasterAgentUpdateDao on MyBatis by running statements from the
 * MasterAgentUpdateMapper namespace through the base class's getMyBatisDao(). The @Inject
 * constructor passes the configuration, DAO manager and transaction client to the base class,
 * while the no-arg constructor passes only the entity class.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MasterAgentUpdateDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, MasterAgentUpdate> implements MasterAgentUpdateDao {

    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";

    public MasterAgentUpdateDaoImpl() {
        super(MasterAgentUpdate.class);
    }

    @Inject
    public MasterAgentUpdateDaoImpl(MyBatisConfiguration myBatisConfiguration,
                             DaoManager<ByteString> daoManager,
                             TransactionClient transactionClient) {
        super(MasterAgentUpdate.class, myBatisConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.MasterAgentUpdateMapper";
    }

    @Override
    public MasterAgentUpdate getByCompanyId(ByteString companyId) {
        // selectOne returns a single MasterAgentUpdate per company. ImmutableMap.of throws
        // NullPointerException for a null companyId, so no query runs in that case.
        Map<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }
}
