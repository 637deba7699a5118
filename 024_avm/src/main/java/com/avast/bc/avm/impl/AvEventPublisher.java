/*
 * Bridges station-level antivirus events to device-level ones. Each subscriber method maps the
 * event's station id to a device id through TemporaryStationProvider and returns quietly when no
 * device is found. For a known device, the station sync updates DeviceService's last-seen state,
 * and the other four handlers republish a new device-scoped event on the same EventBus. That event
 * carries the company id and, where present, the original payload. The instance registers itself
 * as a subscriber when it is constructed, so creating it is all that is needed to start the
 * forwarding.
 */
package com.avast.bc.avm.impl;

import com.avast.bc.avm.event.AvStatusSyncedOnDeviceEvent;
import com.avast.bc.avm.event.AvTaskResultReceivedEvent;
import com.avast.bc.avm.event.AvThreatBlockedOnDeviceEvent;
import com.avast.bc.avm.event.AvThreatDetectedOnDeviceEvent;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.product.antivirus.event.AvastBusinessSyncedEvent;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.station.event.StationSyncedEvent;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class AvEventPublisher {

    private final DeviceService deviceService;

    private final EventBus eventBus;

    private final TemporaryStationProvider temporaryStationProvider;

    @Named
    public AvEventPublisher(DeviceService deviceService,
                            EventBus eventBus,
                            TemporaryStationProvider temporaryStationProvider) {
        this.deviceService = deviceService;
        this.eventBus = eventBus;
        this.temporaryStationProvider = temporaryStationProvider;
        // Subscribing comes last so that all three fields are assigned before the bus can deliver
        // an event to a handler.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avWasSynchronized(StationSyncedEvent event) {
        ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(event.getStationId());
        // Events from stations that have no device mapping are dropped: nothing is marked as seen
        // and nothing is published.
        if (deviceId == null) return;

        deviceService.deviceWasSeen(deviceId);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void threatDetectedByTask(StationThreatDetectedEvent event) {
        ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(event.getStationId());
        if (deviceId == null) return;

        // The republished event goes to the same bus this instance listens on; no handler in this
        // class takes that type, so it is not processed here again.
        eventBus.publish(new AvThreatDetectedOnDeviceEvent(event.companyId(),
                                                           deviceId,
                                                           event.getInfectedItems()));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void threatBlockedByShield(StationThreatBlockedEvent event) {
        ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(event.getStationId());
        if (deviceId == null) return;

        eventBus.publish(new AvThreatBlockedOnDeviceEvent(event.companyId(),
                                                          deviceId,
                                                          event.getInfectedItems()));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avStatusSyncedEvent(AvastBusinessSyncedEvent event) {
        ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(event.getStationId());
        if (deviceId == null) return;

        eventBus.publish(new AvStatusSyncedOnDeviceEvent(event.companyId(),
                                                         deviceId));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void avTaskFinished(TaskResultReceivedEvent event) {
        // The task result is passed along unchanged; AvRiskCheckTaskHandler consumes the resulting
        // event to clear pending risk checks.
        ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(event.getStationId());
        if (deviceId == null) return;

        eventBus.publish(new AvTaskResultReceivedEvent(event.companyId(),
                                                       deviceId,
                                                       event.getTaskResult()));
    }
}
