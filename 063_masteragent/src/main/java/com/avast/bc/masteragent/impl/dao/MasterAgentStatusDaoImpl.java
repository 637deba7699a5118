/*
 * Implements MasterAgentStatusDao on MyBatis by running statements from the
 * MasterAgentStatusMapper namespace through the base class's getMyBatisDao(). The @Inject
 * constructor passes the configuration, DAO manager and transaction client to the base class,
 * while the no-arg constructor passes only the entity class.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentStatus;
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
public class MasterAgentStatusDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, MasterAgentStatus> implements MasterAgentStatusDao {

    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";

    private static final String SQL_PARAM_STATION_ID = "stationId";

    public MasterAgentStatusDaoImpl() {
        super(MasterAgentStatus.class);
    }

    @Inject
    public MasterAgentStatusDaoImpl(MyBatisConfiguration myBatisConfiguration,
                             DaoManager<ByteString> daoManager,
                             TransactionClient transactionClient) {
        super(MasterAgentStatus.class, myBatisConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.MasterAgentStatusMapper";
    }

    @Override
    public MasterAgentStatus getByStationId(ByteString companyId) {
        // Binds the argument under the stationId key that selectByStation reads, whatever the
        // parameter is called. ImmutableMap.of throws NullPointerException on a null value, so a
        // null argument fails before the query.
        Map<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION, parameters);
    }
}
