/*
 * Reads and deletes service bridge rows, each keyed by an agent id and, for some operations, an
 * endpoint service, through MyBatis statements in the mapper named by fetchNamespace. Every method
 * packs its arguments into an immutable map under the names agentId and service that the
 * statements expect. Single lookups come back as an Optional, agent-wide lookups as a list, and
 * deletes return nothing. The constructor passes the record class and the persistence
 * collaborators to the shared CRUD base class.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link ServiceBridgeDao}.
 */
@Named
public class ServiceBridgeDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, ServiceBridgeRecord> implements ServiceBridgeDao
{

    /**
     * Statement ids resolved in the namespace from fetchNamespace; renaming one here needs the
     * same change in the mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_AGENT = "selectByAgent";
    private static final String SQL_QUERY_SELECT_BY_AGENT_AND_SERVICE = "selectByAgentAndService";
    private static final String SQL_DELETE_AGENT = "deleteByAgent";
    private static final String SQL_DELETE_AGENT_AND_SERVICE = "deleteByAgentAndService";

    /**
     * Parameter: {@link ServiceBridgeRecord#getAgentId()}.
     */
    private static final String SQL_PARAM_AGENT_ID = "agentId";
    /**
     * Parameter: {@link ServiceBridgeRecord#getService()}.
     */
    private static final String SQL_PARAM_SERVICE = "service";

    @Inject
    public ServiceBridgeDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager,
            final TransactionClient transactionClient)
    {
        super(ServiceBridgeRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace()
    {
        return "com.avast.bc.datastorage.mybatis.mapper.ServiceBridgeMapper";
    }

    @Override
    public Optional<ServiceBridgeRecord> getByAgentAndService(final ByteString agentId, final EndpointService service)
    {
        // The EndpointService value goes into the map as the object itself, and its conversion is
        // left to the mapper; a null agentId or service makes ImmutableMap.of throw
        // NullPointerException.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_SERVICE, service);
        // When no row matches, selectOne yields null, which becomes Optional.empty().
        return Optional
                .ofNullable(this.getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_AGENT_AND_SERVICE, parameters));
    }

    @Override
    public void deleteByAgent(final ByteString agentId)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId);
        // One delete call covers the agent's bridges for every service, rather than one call per
        // service.
        this.getMyBatisDao().delete(SQL_DELETE_AGENT, parameters);
    }

    @Override
    public void deleteByAgentAndService(final ByteString agentId, final EndpointService service)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_SERVICE, service);
        // Narrower than deleteByAgent: only the row for this agent and service is targeted.
        this.getMyBatisDao().delete(SQL_DELETE_AGENT_AND_SERVICE, parameters);
    }

    @Override
    public List<ServiceBridgeRecord> getByAgent(final ByteString agentId)
    {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId);
        // An agent with no bridges gets what selectList returns for no rows, which in MyBatis is
        // an empty list.
        return this.getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_AGENT, parameters);
    }
}
