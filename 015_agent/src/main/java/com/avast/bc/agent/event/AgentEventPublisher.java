/*
 * Relays agent lifecycle changes to an external system in two stages. The @Subscribe handlers
 * receive internal events (status change, service bridge change, agent id update) and republish
 * them on the same bus as the nested @EventId async event classes, whose @JsonProperty
 * constructors let them be rebuilt from serialized form. The @AsyncSubscriber handlers consume
 * those async events and send a DmEvent to the external publisher on the lifecycle topic from the
 * settings. For installing, installed and reinstalled events, the agent is first loaded by id and
 * an installation id is derived from its token and the current shard context; a per-event lambda
 * then builds the outgoing event.
 */
package com.avast.bc.agent.event;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.AgentsNotExistsException;
import com.avast.bc.agent.config.settings.DmEventSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.dm.event.AgentInstalledEvent;
import com.avast.dm.event.AgentInstallingEvent;
import com.avast.dm.event.AgentReinstalledEvent;
import com.avast.dm.event.AgentUninstalled;
import com.avast.dm.event.DmEvent;
import com.avast.dm.event.ServiceStatusChangedEvent;
import com.avast.dm.model.AgentSnapshot;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publisher of certain internal events into an external system. For example publishes agent installing or agent installed events
 */
@Named
public class AgentEventPublisher {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentEventPublisher.class);

    private final AgentService agentService;
    private final ExternalEventPublisher<DmEvent> externalEventPublisher;
    private final DmEventSettings dmEventSettings;
    private final EventBus eventBus;

    /**
     * The constructor registers this instance with the bus itself, so creating the bean is enough
     * to start receiving events.
     */
    @Inject
    public AgentEventPublisher(AgentService agentService, ExternalEventPublisher<DmEvent> externalEventPublisher, DmEventSettings dmEventSettings, EventBus eventBus) {
        super();
        this.agentService = agentService;
        this.externalEventPublisher = externalEventPublisher;
        this.dmEventSettings = dmEventSettings;
        this.eventBus = eventBus;
        // Runs after every field is assigned, so any handler the bus calls finds its collaborators
        // set.
        eventBus.subscribe(this);
    }

    /**
     * Only the INSTALLING, INSTALLED and UNINSTALLED target statuses produce an async event; every
     * other status is dropped. The switch needs a non-null status: switching on a null enum throws
     * NullPointerException.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void agentStatusChanged(AgentStatusChangedEvent agentStatusChangedEvent) {
        switch (agentStatusChangedEvent.getStatusTo()) {
            case INSTALLING:
                // The timestamp of the original status change is carried over, so the async event
                // keeps the time of the change rather than the time of republishing.
                eventBus.publish(new AgentInstallingAsyncEvent(
                        agentStatusChangedEvent.getCompanyId(),
                        agentStatusChangedEvent.getAgentId(),
                        agentStatusChangedEvent.getTimestamp()));
                break;
            case INSTALLED:
                eventBus.publish(new AgentInstalledAsyncEvent(
                        agentStatusChangedEvent.getCompanyId(),
                        agentStatusChangedEvent.getAgentId(),
                        agentStatusChangedEvent.getTimestamp()));
                break;
            case UNINSTALLED:
                eventBus.publish(new AgentUninstalledAsyncEvent(
                        agentStatusChangedEvent.getCompanyId(),
                        agentStatusChangedEvent.getAgentId(),
                        agentStatusChangedEvent.getTimestamp()));
                break;
            default:
                break;
        }
    }

    /**
     * Copies all five fields unchanged into the async form; the external ServiceStatusChangedEvent
     * is sent later by the async overload of this method.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void serviceBridgeStatusChanged(ServiceBridgeStatusChangedEvent event) {
        eventBus.publish(
                new ServiceBridgeStatusChangedAsyncEvent(
                        event.getCompanyId(),
                        event.getAgentId(),
                        event.getEndpointService(),
                        event.getStatus(),
                        event.getEnabled()
                )
        );
    }


    /**
     * A changed agent id is reported outward as an installation of the agent under its new id. The
     * previous id is not forwarded.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(AgentIdUpdatedEvent event) {
        eventBus.publish(
                new AgentInstalledAsyncEvent(
                        event.getCompanyId(),
                        event.getAgent().getId(),
                        event.getTimestamp()));
    }

    /**
     * Shared path for the events that need the stored agent. The lookup uses the agent id alone;
     * the company id serves only the log message. A missing agent is logged and the event is
     * dropped without an exception, so the async handler completes normally. The builder receives
     * the hex form of the installation id as its installationToken argument.
     */
    private void publishExternalAgentEvent(ByteString agentId, ByteString companyId, AgentInstalledEventBuilder eventBuilderFunction) {
        Optional<Agent> maybeAgent = agentService.getByAgentId(agentId);

        if (!maybeAgent.isPresent()) {
            LOGGER.warn("Agent with id [{}] and company id [{}] not found. Event about its installation will be ignored.", IdUtil.idAsString(agentId), companyId);
            return;
        }
        Agent agent = maybeAgent.get();
        // Requires a ShardExecutionContext to be current, because the installation id is built
        // from the agent's installation token together with that shard context.
        ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        InstallationId installationId = InstallationId.create(agent.getInstallationToken(), executionContext.getShardContext());
        DmEvent event = eventBuilderFunction.buildEvent(agent, installationId.toHexString(), Agent.toAgentSnapshot(agent));

        externalEventPublisher.publish(dmEventSettings.getLifecycleTopic(), event);
    }

    @AsyncSubscriber(id = "dm.external.agentInstalling")
    public void agentInstalling(AgentInstallingAsyncEvent agentInstallingAsyncEvent) throws AgentsNotExistsException {

        ByteString agentId = agentInstallingAsyncEvent.getAgentId();
        ByteString companyId = agentInstallingAsyncEvent.getCompanyId();
        // The lambda ignores the agent argument and uses only the derived installation id and the
        // snapshot.
        publishExternalAgentEvent(agentId, companyId, (agent, installationToken, agentSnapshot) -> {
            return AgentInstallingEvent.newBuilder()
                    .withInstallationToken(installationToken)
                    .withAgentSnapshot(agentSnapshot)
                    .build();
        });
    }

    @AsyncSubscriber(id = "dm.external.agentInstalled")
    public void agentInstalled(AgentInstalledAsyncEvent agentInstalledAsyncEvent) throws AgentsNotExistsException {
        ByteString agentId = agentInstalledAsyncEvent.getAgentId();
        ByteString companyId = agentInstalledAsyncEvent.getCompanyId();
        publishExternalAgentEvent(agentId, companyId, (agent, installationToken, agentSnapshot) -> {
            return AgentInstalledEvent.newBuilder()
                    .withInstallationToken(installationToken)
                    .withAgentSnapshot(agentSnapshot)
                    .build();
        });
    }

    /**
     * Unlike install events, there is no agent lookup, so the event is published even if the agent
     * no longer exists in storage. Only the agent id goes out; company id and timestamp are
     * dropped.
     */
    @AsyncSubscriber(id = "dm.external.agentUninstalled")
    public void agentUninstalled(AgentUninstalledAsyncEvent agentUninstalledAsyncEvent) throws AgentsNotExistsException {
        AgentUninstalled agentUninstalled = new AgentUninstalled(agentUninstalledAsyncEvent.getAgentId());
        externalEventPublisher.publish(dmEventSettings.getLifecycleTopic(), agentUninstalled);
    }

    @AsyncSubscriber(id = "dm.external.agentReinstalled")
    public void agentReinstalled(AgentReinstalledAsyncEvent agentReinstalledAsyncEvent) {
        ByteString agentId = agentReinstalledAsyncEvent.getAgentId();
        ByteString companyId = agentReinstalledAsyncEvent.getCompanyId();
        // Captured into the lambda below, so the external reinstalled event carries the same
        // unique id as the async event.
        String unique = agentReinstalledAsyncEvent.getUniqueId();
        publishExternalAgentEvent(agentId, companyId, (agent, installationToken, agentSnapshot) -> {
            return AgentReinstalledEvent.newBuilder()
                    .withInstallationToken(installationToken)
                    .withAgentSnapshot(agentSnapshot)
                    .withUniqueId(unique)
                    .build();
        });
    }

    /**
     * One-to-one mapping: company id, agent id, service, status and enabled flag pass straight
     * into ServiceStatusChangedEvent.
     */
    @AsyncSubscriber(id = "dm.external.serviceBridgeStatusChanged")
    public void serviceBridgeStatusChanged(ServiceBridgeStatusChangedAsyncEvent event) {
        externalEventPublisher.publish(
                dmEventSettings.getLifecycleTopic(),
                new ServiceStatusChangedEvent(
                        event.getCompanyId(),
                        event.getAgentId(),
                        event.getEndpointService(),
                        event.getStatus(),
                        event.getEnabled()
                )
        );
    }

    /**
     * Callback that lets each handler pick the outgoing event type while lookup, installation id
     * derivation and publishing stay in publishExternalAgentEvent.
     */
    private interface AgentInstalledEventBuilder {
        DmEvent buildEvent(Agent agent, String installationToken, AgentSnapshot agentSnapshot);
    }

    @EventId("ServiceBridgeStatusChanged")
    public static class ServiceBridgeStatusChangedAsyncEvent extends CompanyEvent {
        private final ByteString agentId;
        private final EndpointService endpointService;
        private final ServiceBridgeStatus status;
        /**
         * Boxed, so it may be null and is passed through as null.
         */
        private final Boolean enabled;

        public ServiceBridgeStatusChangedAsyncEvent(
                @JsonProperty("companyId") ByteString companyId,
                @JsonProperty("agentId") ByteString agentId,
                @JsonProperty("endpointService") EndpointService endpointService,
                @JsonProperty("status") ServiceBridgeStatus status,
                @JsonProperty("enabled") Boolean enabled) {
            // Uses the single-argument CompanyEvent constructor, so no timestamp is passed in,
            // unlike the agent async events below.
            super(companyId);
            this.agentId = agentId;
            this.endpointService = endpointService;
            this.status = status;
            this.enabled = enabled;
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

    /**
     * Carries only company, agent id and timestamp; the agent itself is reloaded when the async
     * handler runs.
     */
    @EventId("AgentInstalling")
    public static class AgentInstallingAsyncEvent extends CompanyEvent {
        private ByteString agentId;

        public AgentInstallingAsyncEvent(@JsonProperty("companyId") ByteString companyId,
                                         @JsonProperty("agentId") ByteString agentId,
                                         @JsonProperty("timestamp") long timestamp){
            super(companyId, timestamp);
            this.agentId = agentId;
        }

        public ByteString getAgentId() {
            return agentId;
        }
    }

    /**
     * Published both for the INSTALLED status and for an agent id update.
     */
    @EventId("AgentInstalled")
    public static class AgentInstalledAsyncEvent extends CompanyEvent {
        private ByteString agentId;

        public AgentInstalledAsyncEvent(@JsonProperty("companyId") ByteString companyId,
                                         @JsonProperty("agentId") ByteString agentId,
                                         @JsonProperty("timestamp") long timestamp){
            super(companyId, timestamp);
            this.agentId = agentId;
        }

        public ByteString getAgentId() {
            return agentId;
        }
    }

    @EventId("AgentUninstalled")
    public static class AgentUninstalledAsyncEvent extends CompanyEvent {
        private ByteString agentId;

        public AgentUninstalledAsyncEvent(@JsonProperty("companyId") ByteString companyId,
                                          @JsonProperty("agentId") ByteString agentId,
                                          @JsonProperty("timestamp") long timestamp){
            super(companyId, timestamp);
            this.agentId = agentId;
        }

        public ByteString getAgentId() {
            return agentId;
        }
    }

    /**
     * Same shape as the other agent async events plus uniqueId, which is copied into the external
     * AgentReinstalledEvent.
     */
    @EventId("AgentReinstalled")
    public static class AgentReinstalledAsyncEvent extends CompanyEvent {
        private ByteString agentId;
        private String uniqueId;


        public AgentReinstalledAsyncEvent(@JsonProperty("companyId") ByteString companyId,
                                         @JsonProperty("agentId") ByteString agentId,
                                         @JsonProperty("timestamp") long timestamp,
                                         @JsonProperty("uniqueId") String uniqueId){
            super(companyId, timestamp);
            this.agentId = agentId;
            this.uniqueId = uniqueId;
        }

        public ByteString getAgentId() {
            return agentId;
        }

        public String getUniqueId() {
            return uniqueId;
        }
    }
}
