package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * DAO for {@link ServiceBridgeRecord}.
 */
public interface ServiceBridgeDao extends CrudDao<ByteString, ServiceBridgeRecord>
{
    /**
     * @param agentId {@link ServiceBridgeRecord#getAgentId()}
     * @param service {@link ServiceBridgeRecord#getService()}
     * @return Service bridge record.
     */
    Optional<ServiceBridgeRecord> getByAgentAndService(ByteString agentId, EndpointService service);

    /**
     * Deletes all records of service bridge for given agent.
     * @param agentId {@link ServiceBridgeRecord#getAgentId()}
     */
    void deleteByAgent(ByteString agentId);

    /**
     * Deletes a record of service bridge for given agent and service.
     * @param agentId {@link ServiceBridgeRecord#getAgentId()}
     * @param service {@link ServiceBridgeRecord#getService()}
     */
    void deleteByAgentAndService(ByteString agentId, EndpointService service);

    /**
     *
     * @param agentId {@link ServiceBridgeRecord#getAgentId()}
     * @return Service bridge records associated with given agent.
     */
    List<ServiceBridgeRecord> getByAgent(ByteString agentId);

}
