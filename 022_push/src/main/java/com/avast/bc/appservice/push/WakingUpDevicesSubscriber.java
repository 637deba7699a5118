/*
 * Turns domain events from the event bus into delayed wake-up push messages for the affected
 * devices. Each handler extracts station ids (or, for one event type, a client id), keeps only
 * those the business manager reports as supporting push notifications, and resolves each one to
 * its GUID through the same manager. Every resolved GUID goes to the shared MappedExecutor keyed
 * by that GUID, so repeated wake-ups for one device within the executor's delay collapse into a
 * single message sent by the push server. Stations without a GUID are skipped, sometimes with a
 * warning.
 */
package com.avast.bc.appservice.push;

import com.avast.bc.appservice.push.concurrent.MappedExecutor;
import com.avast.bc.appservice.push.event.WakeUpDeviceEvent;
import com.avast.bc.appservice.push.messaging.PushMessagingServer;
import com.avast.bc.appservice.push.messaging.WakeUpDeviceMessage;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.masteragent.event.MasterAgentChangedEvent;
import com.avast.bc.masteragent.event.MasterAgentCreatedEvent;
import com.avast.bc.masteragent.event.MasterAgentDeletedEvent;
import com.avast.bc.policy.settings.core.StationQueryOverRelationToPolicy;
import com.avast.bc.policy.settings.core.event.EffectivePolicyChangedEvent;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.bc.policy.tasks.core.model.event.RunningTasksKilledOnStationEvent;
import com.avast.bc.policy.tasks.core.model.event.TaskExecutionOnStationEvent;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.event.ProductActivatedDomainEvent;
import com.avast.bc.remotedeployment.event.RemoteDeploymentCreatedEvent;
import com.avast.bc.remotedeployment.event.RemoteDeploymentDeletedEvent;
import com.avast.bc.remotedeployment.event.RemoteDeploymentDeployEvent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.station.event.StationFeaturesChangedEvent;
import com.avast.bc.station.event.StationOverridePolicyComponentChangedEvent;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WakingUpDevicesSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(WakingUpDevicesSubscriber.class);

    private final AvastBusinessManager abManager;
    private final PushMessagingServer pushServer;
    /**
     * Keyed by GUID; while a wake-up for a GUID is still waiting out the executor delay, further
     * requests for that GUID submit nothing new.
     */
    private final MappedExecutor mappedExecutor;
    /**
     * Used only by the PolicyChangeAppliedEvent handler, to find the stations whose effective
     * policy is the changed one.
     */
    private final StationQueryOverRelationToPolicy stationQueryOverRelationToPolicy;

    public WakingUpDevicesSubscriber(
            AvastBusinessManager abManager,
            PushMessagingServer pushServer,
            MappedExecutor mappedExecutor,
            StationQueryOverRelationToPolicy stationQueryOverRelationToPolicy,
            EventBus eventBus
    ) {
        this.abManager = abManager;
        this.pushServer = pushServer;
        this.mappedExecutor = mappedExecutor;
        this.stationQueryOverRelationToPolicy = stationQueryOverRelationToPolicy;
        // Registration comes last so every field is assigned before the bus can deliver an event
        // to this instance.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final RemoteDeploymentCreatedEvent event) {
        handleRemoteDeploymentEvent(event.companyId(), event.getRemoteDeploymentAgents());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final RemoteDeploymentDeletedEvent event) {
        handleRemoteDeploymentEvent(event.companyId(), event.getRemoteDeploymentAgents());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final RemoteDeploymentDeployEvent event) {
        handleRemoteDeploymentEvent(event.companyId(), event.getRemoteDeploymentAgents());
    }

    /**
     * Shared by the three remote-deployment events. Agents whose station id is null are dropped;
     * for example, agents with station ids A, null and B yield [A, B] for one batch lookup.
     */
    private void handleRemoteDeploymentEvent(ByteString companyId, Collection<RemoteDeploymentAgent> agents) {

        Collection<ByteString> devicesToWakeUp = agents.stream()
                .map(RemoteDeploymentAgent::getStationId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        wakeUpDevicesByStationIds(companyId, devicesToWakeUp);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final MasterAgentDeletedEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final MasterAgentCreatedEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final MasterAgentChangedEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final EffectivePolicyChangedEvent event) {
        wakeUpDevicesByStationIds(event.getCompanyId(), event.getStationIds());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final PolicyChangeAppliedEvent event) {
        // The event names only a policy, so the affected stations are queried here; an empty
        // result ends at the early return in wakeUpDevicesByStationIds.
        Collection<ByteString> devicesToWakeUp = stationQueryOverRelationToPolicy.queryStationIdsByEffectivePolicy(event.getCompanyId(), event.getPolicyId());
        wakeUpDevicesByStationIds(event.getCompanyId(), devicesToWakeUp);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationStatusChangedEvent event) {
        // Only the transition to UNINSTALL_PENDING wakes the device; every other status change is
        // ignored.
        if (event.getNewStatus().equals(StationStatus.UNINSTALL_PENDING)) {
            wakeUpDeviceByStationId(event.getCompanyId(), event.getAffectedStationId());
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final ProductActivatedDomainEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getActivatedStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationsApprovedEvent event) {
        // Each id takes the single-station path, so each gets its own push-support check, GUID
        // lookup and missing-GUID warning instead of one batch query.
        event.getStationIds().forEach(id -> wakeUpDeviceByStationId(event.getCompanyId(), id));
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final RunningTasksKilledOnStationEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getDeviceId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final StationFeaturesChangedEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final TaskExecutionOnStationEvent event) {
        LOGGER.debug("Sending push message to devices as reaction on task: " + event.getTaskId());

        // Unlike the other station handlers, a missing GUID is dropped here without a warning. Two
        // ids that resolve to the same GUID still produce only one pending execution in the
        // MappedExecutor.
        event.getDeviceIds().stream()
                .filter(id -> abManager.isPushNotificationsSupportedByDeviceId(id))
                .map(id -> guidByStationId(event.companyId(), id)) // convert to guid
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(this::wakeUpDevice);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void stationOverridePolicyComponentChanged(final StationOverridePolicyComponentChangedEvent event) {
        wakeUpDeviceByStationId(event.getCompanyId(), event.getStationId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(final WakeUpDeviceEvent event) {
        // The id type is a plain string: "clientId" takes the client path, whose GUID lookup does
        // not use the company id, and "stationId" takes the station path; any other value throws
        // IllegalStateException out of the handler.
        switch (event.getIdType()) {
            case "clientId":
                wakeUpDeviceByClientId(event.companyId(), event.getId());
                return;
            case "stationId":
                wakeUpDeviceByStationId(event.getCompanyId(), event.getId());
                return;
            default:
                throw new IllegalStateException("Unknown type of id: " + event.getIdType());
        }
    }

    /**
     * Batch path: the empty check skips all lookups; otherwise ids are filtered for push support
     * one by one, then resolved to GUIDs in a single manager call.
     */
    private void wakeUpDevicesByStationIds(ByteString companyId, Collection<ByteString> stationIds) {
        if (stationIds.isEmpty()) {
            return;
        }

        List<ByteString> pushSupportingDeviceIds = stationIds.stream()
                .filter(id -> abManager.isPushNotificationsSupportedByDeviceId(id))
                .collect(Collectors.toList());

        Collection<String> guids = guidsByStationIds(companyId, pushSupportingDeviceIds);
        // The warning fires only when no GUID at all is found; stations missing a GUID in a partly
        // resolved batch are skipped silently.
        if (guids.isEmpty()) {
            LOGGER.warn("Devices does not have avast guid.");
            return;
        }
        wakeUpDevices(guids);
    }

    private void wakeUpDeviceByStationId(final ByteString companyId, final ByteString stationId) {
        if (!abManager.isPushNotificationsSupportedByDeviceId(stationId)) {
            return;
        }

        final Optional<String> maybeGuid = guidByStationId(companyId, stationId);
        if (!maybeGuid.isPresent()) {
            LOGGER.warn("Device of id {} does not have avast guid.", stationId.toStringUtf8());
            return;
        }

        wakeUpDevice(maybeGuid.get());
    }

    private void wakeUpDeviceByClientId(ByteString companyId, ByteString clientId) {
        if (!abManager.isPushNotificationsSupportedByClientId(clientId)) {
            return;
        }

        final Optional<String> maybeGuid = guidByClientId(clientId);
        if (!maybeGuid.isPresent()) {
            LOGGER.warn("Device of id {} does not have avast guid.", clientId.toStringUtf8());
            return;
        }

        wakeUpDevice(maybeGuid.get());
    }

    /**
     * Looks up by client id alone. A null GUID becomes an empty Optional, but an empty string
     * stays present, whereas the batch path filters it out.
     */
    private Optional<String> guidByClientId(ByteString clientId) {
        AvastBusiness business = abManager.getByClientId(clientId);
        String guid = business.getAvastGuid();
        return Optional.ofNullable(guid);
    }

    /**
     * Company-scoped counterpart of guidByClientId, with the same null and empty-string handling.
     */
    private Optional<String> guidByStationId(ByteString companyId, ByteString deviceId) {
        AvastBusiness business = abManager.getByStation(deviceId, companyId);
        String guid = business.getAvastGuid();
        return Optional.ofNullable(guid);
    }

    private Collection<String> guidsByStationIds(ByteString companyId, Collection<ByteString> deviceIds) {
        List<AvastBusiness> avastBusinessList = abManager.getByStationIdsWithAvastGuid(companyId, new ArrayList<>(deviceIds));
        // Collecting to a set removes duplicate GUIDs, so two stations sharing a GUID get one
        // wake-up; null and empty GUIDs are dropped first.
        return avastBusinessList.stream()
                .map(AvastBusiness::getAvastGuid)
                .filter(guid -> guid != null)
                .filter(guid -> !guid.isEmpty())
                .collect(Collectors.toSet());
    }

    private void wakeUpDevice(final String guid) {
        // The outer lambda is the Supplier that MappedExecutor calls only when no execution for
        // this GUID is pending; the inner Runnable then runs on the executor after the delay. The
        // key is removed before the message is sent, so a request arriving during the send
        // schedules a new one. For example, three events for GUID G within the delay send one
        // message. Exceptions from pushMessage are caught and logged by the executor.
        mappedExecutor.execute(guid, () -> () -> {
            LOGGER.debug("Sending wake up message to device with GUID {}", guid);
            pushServer.pushMessage(new WakeUpDeviceMessage(guid));
        });
    }

    private void wakeUpDevices(Collection<String> guids) {
        // Each GUID is scheduled independently, so coalescing applies per device, not per batch.
        guids.forEach(this::wakeUpDevice);
    }
}
