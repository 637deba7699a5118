/*
 * Reads and deletes agent NIC rows through MyBatis statements, each method packing its arguments
 * into an immutable name-to-value map whose keys are the parameter names the mapped statements
 * refer to. Single-row lookups wrap the selectOne result in an Optional, list lookups return
 * selectList directly, and deletes go through delete. Each overload without a validOnly flag
 * delegates with true, so by default only valid records are asked for. The constructor passes the
 * entity class and the persistence collaborators to the shared CRUD base class, and fetchNamespace
 * supplies that base class with the mapper namespace.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.AgentNic;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link AgentNicDao}, a DAO for agent's NIC information.
 * @see AgentNic
 */
@Named
@SuppressWarnings("java:S1192")
public class AgentNicDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, AgentNic> implements AgentNicDao
{

    /**
     * Statement ids, short names that must match the ids declared in the mapper namespace returned
     * by fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_AGENT_ID = "selectByAgentId";
    private static final String SQL_QUERY_SELECT_BY_NIC_ID = "selectByNicId";
    private static final String SQL_QUERY_SELECT_BY_AGENT_ID_AND_MAC = "selectByAgentIdAndMac";
    private static final String SQL_REMOVE_BY_AGENT_ID = "removeByAgentId";
    private static final String SQL_REMOVE_BY_AGENT_ID_AND_NIC_ID = "removeByAgentIdAndNicId";

    /**
     * Parameter: {@link AgentNic#getAgentId()}.
     */
    private static final String SQL_PARAM_AGENT_ID = "agentId";
    /**
     * Parameter: {@link AgentNic#getNicId()}.
     */
    private static final String SQL_PARAM_NIC_ID = "nicId";
    /**
     * Parameter: the MAC address string passed to the agent-and-MAC lookup.
     */
    private static final String SQL_PARAM_MAC = "mac";
    /**
     * Parameter that indicates whether only valid records should be returned.
     */
    private static final String SQL_PARAM_VALID_ONLY = "validOnly";

    @Inject
    public AgentNicDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager,
            final TransactionClient transactionClient)
    {
        super(AgentNic.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.AgentNicMapper";
    }

    @Override
    public List<AgentNic> getByAgentId(ByteString agentId)
    {
        // Defaults validOnly to true, so callers of this overload get valid records only.
        return getByAgentId(agentId, true);
    }

    @Override
    public List<AgentNic> getByAgentId(final ByteString agentId, final boolean validOnly)
    {
        // ImmutableMap.of rejects null keys and values with a NullPointerException, so a null
        // agentId fails here before any query runs; validOnly is boxed to Boolean for the map.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_VALID_ONLY, validOnly);
        return this.getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_AGENT_ID, parameters);
    }

    @Override
    public void removeByAgentId(final ByteString agentId)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId);
        // Only the agent id is passed, so the statement is free to remove every NIC row of that
        // agent in one call.
        this.getMyBatisDao().delete(SQL_REMOVE_BY_AGENT_ID, parameters);
    }

    @Override
    public Optional<AgentNic> getByNicId(final Integer nicId)
    {
        return getByNicId(nicId, true);
    }

    @Override
    public Optional<AgentNic> getByNicId(final Integer nicId, final boolean validOnly)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_NIC_ID, nicId,
                SQL_PARAM_VALID_ONLY, validOnly);
        // When no row matches, selectOne yields null, which Optional.ofNullable turns into
        // Optional.empty().
        return Optional.ofNullable(this.getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_NIC_ID, parameters));
    }

    @Override
    public Optional<AgentNic> getByAgentIdAndMac(final ByteString agentId, final String mac)
    {
        return getByAgentIdAndMac(agentId, mac, true);
    }

    @Override
    public Optional<AgentNic> getByAgentIdAndMac(final ByteString agentId, final String mac, final boolean validOnly)
    {
        // All three entries go to the statement; a null agentId or mac makes ImmutableMap.of throw
        // NullPointerException before the query.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_MAC, mac,
                SQL_PARAM_VALID_ONLY, validOnly);
        return Optional.ofNullable(this.getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_AGENT_ID_AND_MAC, parameters));
    }

    @Override
    public void removeByAgentIdAndNicId(final ByteString agentId, final Integer nicId)
    {
        // Both keys go to the delete statement, and neither may be null because ImmutableMap.of
        // throws on null values.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_NIC_ID, nicId);
        this.getMyBatisDao().delete(SQL_REMOVE_BY_AGENT_ID_AND_NIC_ID, parameters);
    }
}
