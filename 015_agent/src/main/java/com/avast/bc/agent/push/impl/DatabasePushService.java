/*
 * Queues push messages per device through DeviceMessageStoreDao and hands them to the agent when
 * it asks. A caller builds a message with newMessage(), fills it and passes it to pushMessage,
 * which stamps the creation time and inserts it. pushServiceBridgeCommand serializes a runtime
 * command to JSON and inserts it unless an equal one is already queued for that device.
 * getPendingMessageAndClear reads all records for an agent and then deletes them. The constructor
 * registers the instance on the event bus, and its handlers delete or re-key stored messages.
 */
package com.avast.bc.agent.push.impl;

import com.avast.bc.agent.event.AgentIdUpdatedEvent;
import com.avast.bc.agent.event.AgentUninstalledEvent;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.DeviceMessageBuilder;
import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.agent.push.InDatabaseDevicePushService;
import com.avast.bc.agent.push.XmppCommand;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.JsonMapper;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;


/**
 * Keeps messages in the database until the agent fetches
 * them, and drops or re-keys them when the agent is uninstalled or its id changes.
 */
@Named
public final class DatabasePushService implements DevicePushService, InDatabaseDevicePushService {

    private final Clock clock;

    private final EventBus eventBus;

    private final DeviceMessageStoreDao deviceMessageStoreDao;

    private final JsonMapper jsonMapper;

    /**
     * Constructor for {@link DatabasePushService}
     */
    @Inject
    public DatabasePushService(final Clock clock, final EventBus eventBus, final DeviceMessageStoreDao deviceMessageStoreDao,
        final JsonMapper jsonMapper) {
        this.clock = clock;
        this.eventBus = eventBus;
        this.deviceMessageStoreDao = deviceMessageStoreDao;
        this.jsonMapper = jsonMapper;
        this.eventBus.subscribe(this);
    }

    /**
     * Stores message in the database to be sent later.
     *
     * @param message {@link DeviceMessage}
     */
    @Override
    public void pushMessage(DeviceMessage message) {
        // Only DeviceMessageRecord instances, such as those from the builder that newMessage
        // returns, can be stored; any other DeviceMessage implementation is rejected with
        // IllegalArgumentException.
        if (!(message instanceof DeviceMessageRecord)) {
            throw new IllegalArgumentException("DeviceMessage is not persistable implementation DeviceMessageRecord");
        }
        DeviceMessageRecord dto = (DeviceMessageRecord) message;
        // The timestamp comes from the injected clock at push time, not when the builder's get()
        // ran, and it is written into the caller's own record.
        dto.setCreated(clock.millis());
        createRecordInDb(dto);
    }

    @Override
    public void pushServiceBridgeCommand(ByteString companyId, ByteString deviceId, EndpointService service, String command) {
        // Throws IllegalArgumentException for services that ServiceBridgeRuntimeCommand does not
        // map (only PATCH and VPN are mapped), before anything is read or written.
        String serializedCommand = jsonMapper.map(new ServiceBridgeRuntimeCommand(service, command));

        // The duplicate check compares serialized JSON strings, so the same service and command id
        // is queued once per device; for example, two PATCH calls with "scan" give equal strings,
        // and the second call is skipped.
        if (!commandAlreadyInQueue(deviceId, serializedCommand)) {
            DeviceMessageRecord deviceMessageRecord = new DeviceMessageRecord();
            deviceMessageRecord.setCommand(XmppCommand.Command.RUNTIME_COMMAND.getCommand());
            deviceMessageRecord.setCompanyId(companyId);
            deviceMessageRecord.setDeviceId(deviceId);
            deviceMessageRecord.setParameter(serializedCommand);
            deviceMessageRecord.setCreated(clock.millis());
            createRecordInDb(deviceMessageRecord);
        }
    }

    private DeviceMessageRecord createRecordInDb(DeviceMessageRecord deviceMessageRecord) {
        return deviceMessageStoreDao.createOrIgnore(deviceMessageRecord);
    }

    private boolean commandAlreadyInQueue(ByteString deviceId, String serializedCommand) {
        // Loads every queued record of the device and scans them in memory; records with any other
        // command fail the first condition and are ignored.
        Collection<DeviceMessageRecord> deviceMessageRecords = deviceMessageStoreDao.allForDevice(deviceId);
        return deviceMessageRecords.stream().anyMatch((record) ->
            XmppCommand.Command.RUNTIME_COMMAND.getCommand().equals(record.command())
                && serializedCommand.equals(record.getParameter())
        );
    }

    @Override
    public List<DeviceMessage> getPendingMessageAndClear(final Agent agent) {
        List<DeviceMessage> messages = new ArrayList<>();
        Collection<DeviceMessageRecord> pendingMessages = deviceMessageStoreDao.allForDevice(agent.getId());
        // Skips the delete when nothing is pending; the result is always a new list, so an agent
        // with no messages gets an empty list rather than null.
        if (!pendingMessages.isEmpty()) {
            messages.addAll(pendingMessages);
            deviceMessageStoreDao.deleteAllForDevice(agent.getId());
        }
        return messages;
    }

    @Override
    public DeviceMessageBuilder newMessage() {
        return new DeviceMessageDtoBuilder();
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final AgentUninstalledEvent event) {
        // Drops every queued message of an uninstalled agent so that none is delivered to it
        // later.
        deviceMessageStoreDao.deleteAllForDevice(event.getAgent().getId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final AgentIdUpdatedEvent event) {
        // Moves queued messages from the previous agent id to the new one, so an agent whose id
        // changes still receives them.
        deviceMessageStoreDao.updateForeignKey(event.getPreviousAgentId(), event.getAgent().getId(), Agent.class);
    }
}
