/*
 * Turns internal device-created and devices-removed events into external device events and
 * publishes them to the topics named in the external event settings. The bean exists only when the
 * spring.kafka.bootstrap-servers property is set. It registers itself on the event bus when
 * constructed, so that its two async subscriber methods receive events. Both handlers build the
 * same account key from the company id and the shard context, and each outgoing event takes the
 * timestamp of the source event.
 */
package com.avast.bc.device.event.external;

import com.avast.bc.company.CompanyService;
import com.avast.bc.config.settings.BcExternalEventSettings;
import com.avast.bc.device.event.DeviceCreatedEvent;
import com.avast.bc.device.event.DevicesRemovedEvent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.api.event.DeviceCreatedExternalEvent;
import com.avast.bc.web.api.event.DeviceExternalEvent;
import com.avast.bc.web.api.event.DeviceRemovedExternalEvent;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.google.protobuf.ByteString;

import java.util.UUID;

import javax.inject.Named;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Named
@ConditionalOnProperty(name = "spring.kafka.bootstrap-servers")
public class EventPublisher {

    private final ExternalEventPublisher<DeviceExternalEvent> externalEventPublisher;
    private final BcExternalEventSettings externalEventSettings;
    private final CompanyService companyService;

    public EventPublisher(
        EventBus eventBus,
        ExternalEventPublisher<DeviceExternalEvent> externalEventPublisher,
        BcExternalEventSettings externalEventSettings,
        CompanyService companyService
    ) {
        this.externalEventPublisher = externalEventPublisher;
        this.externalEventSettings = externalEventSettings;
        this.companyService = companyService;
        eventBus.subscribe(this);
    }

    @AsyncSubscriber(id = "bc.device.DevicesRemovedEvent")
    public void deviceRemoved(DevicesRemovedEvent devicesRemovedEvent) {
        // The key is computed once before the stream, even when the device collection is empty and
        // nothing is published.
        var accountKey = getAccountKeyForExternalEvent(devicesRemovedEvent);

        // Each removed device gets its own external event. For example, an event with three
        // devices gives three publishes to the removed topic, all with the same key and timestamp.
        devicesRemovedEvent.getDevices().stream()
            .map(d -> new DeviceRemovedExternalEvent(d.getId(), accountKey, devicesRemovedEvent.getTimestamp()))
            .forEach(e -> externalEventPublisher.publish(externalEventSettings.getDeviceRemovedTopic(), e));
    }

    @AsyncSubscriber(id = "bc.device.DeviceCreatedEvent")
    public void deviceCreated(DeviceCreatedEvent deviceCreatedEvent) {
        var accountKey = getAccountKeyForExternalEvent(deviceCreatedEvent);

        var event = new DeviceCreatedExternalEvent(deviceCreatedEvent.getDeviceId(), accountKey, deviceCreatedEvent.getTimestamp());

        externalEventPublisher.publish(externalEventSettings.getDeviceCreatedTopic(), event);
    }

    /**
     * Reads the shard context from the ShardExecutionContext of the current execution environment,
     * so the method must run where that context is set. CompanyService derives the company group
     * id from that context, and the id is cast to ByteString before it is turned into a UUID. The
     * company id and company group id UUIDs are combined into a ShardAwareId, whose web id form
     * becomes the account key.
     */
    private String getAccountKeyForExternalEvent(CompanyEvent event) {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        UUID companyGroupId = IdUtil.idAsUuid((ByteString) companyService.companyGroupIdFromShardContext(shardContext));
        UUID companyId = IdUtil.idAsUuid(event.getCompanyId());
        return ShardAwareId.create(companyId, companyGroupId).asWebId();
    }
}
