/*
 * Internal event for a change in an agent's service bridge: which endpoint service, its new status
 * and whether it is enabled. It can be built from raw fields, which is also how Jackson
 * deserializes it, or copied from a ServiceBridgeRecord. AgentEventPublisher republishes it as its
 * own async event with the same fields.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

/**
 * Its id differs from the nested async class in AgentEventPublisher, so the two event types stay
 * distinct on the bus.
 */
@EventId("ServiceBridgeStatusChangedEvent")
public class ServiceBridgeStatusChangedEvent extends CompanyEvent {

    private final ByteString agentId;
    private final EndpointService endpointService;
    private final ServiceBridgeStatus status;
    private final Boolean enabled;

    /**
     * Marked as Jackson's creator; the property names match the getters, so a serialized event
     * round-trips to the same field values.
     */
    @JsonCreator
    public ServiceBridgeStatusChangedEvent(
            @JsonProperty("companyId") ByteString companyId,
            @JsonProperty("agentId") ByteString agentId,
            @JsonProperty("endpointService") EndpointService endpointService,
            @JsonProperty("status") ServiceBridgeStatus status,
            @JsonProperty("enabled") Boolean enabled) {
        super(companyId);
        this.agentId = agentId;
        this.endpointService = endpointService;
        this.status = status;
        this.enabled = enabled;
    }

    /**
     * Copies the record field by field; the record's service becomes endpointService. A null
     * record throws NullPointerException at the first getter call.
     */
    public ServiceBridgeStatusChangedEvent(ServiceBridgeRecord record) {
        super(record.getCompanyId());
        this.agentId = record.getAgentId();
        this.endpointService = record.getService();
        this.status = record.getStatus();
        this.enabled = record.getEnabled();
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public EndpointService getEndpointService() {
        return endpointService;
    }

    public ServiceBridgeStatus getStatus() {
        return status;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
