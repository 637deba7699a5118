/*
 * Implements the agent DAO by running named MyBatis statements from the agent mapper namespace.
 * Each method builds an immutable parameter map and calls selectOne, selectList or delete on the
 * MyBatis DAO from the base class, returning the result unchanged. The map keys must equal the
 * parameter names the mapped SQL refers to.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentAgentDaoImpl extends RemoteDeploymentDaoBase<RemoteDeploymentAgent> implements RemoteDeploymentAgentDao {

	private static final String SQL_QUERY_SELECT_BY_ID = "selectById";
	private static final String SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_MASTER_AGENT_ID = "selectByRdConfigIdAndMasterAgentId";
	private static final String SQL_DELETE_BY_CONFIG_ID = "deleteByConfigId";

	/**
	 * These keys must match the parameter names used by the agent mapper statements.
	 */
	private static final String SQL_PARAM_MASTER_AGENT_ID = "masterAgentId";
	private static final String SQL_PARAM_RD_CONFIG_ID = "rdConfigId";
	private static final String SQL_PARAM_STATION_ID = "stationId";

	private static final String SQL_QUERY_SELECT_BY_RD_CONFIG_ID = "selectByRdConfigId";
	private static final String SQL_QUERY_SELECT_BY_STATION_ID = "selectByStationId";

	/**
	 * Sets only the entity class; the MyBatis configuration, DAO manager and transaction client
	 * come only through the injected constructor.
	 */
	public RemoteDeploymentAgentDaoImpl() {
		super(RemoteDeploymentAgent.class);
	}

	@Inject
	public RemoteDeploymentAgentDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager<ByteString> daoManager,
			final TransactionClient transactionClient) {
		super(RemoteDeploymentAgent.class, myBatisConfiguration, daoManager, transactionClient);
	}

	/**
	 * Names the mapper that holds the agent statements whose ids are declared above.
	 */
	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.RemoteDeploymentAgentMapper";
	}

	@Override
	public RemoteDeploymentAgent getById(final ByteString id) {
		// The id key is a literal rather than a constant, and it must match the parameter name in
		// the selectById statement.
		final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id);
		RemoteDeploymentAgent rdAgent = getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID, parameters);

		return rdAgent;
	}

	@Override
	public RemoteDeploymentAgent getByRdConfigIdAndMasterAgentId(final ByteString rdConfigId, final ByteString masterAgentId) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of(
				SQL_PARAM_RD_CONFIG_ID, rdConfigId,
				SQL_PARAM_MASTER_AGENT_ID, masterAgentId
		);
		// Both keys are bound together, so a row must match the config and the master agent at
		// once.
		RemoteDeploymentAgent rdAgent = getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_RD_CONFIG_ID_AND_MASTER_AGENT_ID, parameters);

		return rdAgent;
	}

	@Override
	public List<RemoteDeploymentAgent> getByRdConfigId(final ByteString rdConfigId) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
		// The list from selectList is returned as is; the station lookup below follows the same
		// pattern with a different key.
		List<RemoteDeploymentAgent> remoteDeploymentAgents = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_RD_CONFIG_ID, parameters);

		return remoteDeploymentAgents;
	}

	@Override
	public List<RemoteDeploymentAgent> getByStationId(final ByteString stationId) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
		List<RemoteDeploymentAgent> remoteDeploymentAgents = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_ID, parameters);

		return remoteDeploymentAgents;
	}

	@Override
	public void removeAgentsForRdConfigId(ByteString rdConfigId) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
		// Runs one bulk delete statement for the whole config rather than deleting each agent
		// through the inherited CRUD delete.
		getMyBatisDao().delete(SQL_DELETE_BY_CONFIG_ID, parameters);
	}
}
