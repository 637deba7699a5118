/*
 * Turns patch-management events from the event bus into stored notifications and device restart
 * flags. The bean registers itself on the bus after construction, and each handler returns early
 * unless the patch-management notification toggle is active and the PATCH endpoint service is
 * enabled. Patch status changes create missing-patch or failed-patch notifications, deploy results
 * set or clear the device's restart-required flag, and active AV restart events add a
 * reboot-required notification. Before each insert, matching pending notifications are deleted, so
 * a newer event replaces the older pending one instead of piling up beside it.
 */
package com.avast.bc.notification.core.subscriber;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.definition.PatchDetectedNotificationDefinition;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.station.event.AvRestartRequiredEvent;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.patch.api.ComputedStatus;
import com.avast.business.patch.api.DeployCompleted;
import com.avast.business.patch.api.PatchStatusesChanged;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collections;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.DependsOn;

/**
 * The DependsOn annotation makes Spring create the named feature-toggle bean before this one,
 * ahead of any isActive checks in the handlers.
 */
@Named @DependsOn("businessConsoleFeature.Injector") public class PatchEventSubscriber
{

    private final NotificationRepository repository;

    private final EventBus eventBus;

    private final CompanyService companyService;

    private final DeviceService deviceService;

    private final CompanyServicesService companyServicesService;

    @Inject public PatchEventSubscriber(
        NotificationRepository repository,
        EventBus eventBus,
        CompanyService companyService,
        DeviceService deviceService,
        CompanyServicesService companyServicesService)
    {
        this.repository = repository;
        this.eventBus = eventBus;
        this.companyService = companyService;
        this.deviceService = deviceService;
        this.companyServicesService = companyServicesService;
    }

    @PostConstruct public void subscribe()
    {
        // Registration runs after injection, so no handler can fire before the repository and
        // services are set.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents public void handle(PatchStatusesChanged event)
    {
        if (!BusinessConsoleFeature.PATCH_MANAGEMENT_NOTIFICATIONS.isActive() || !companyServicesService.isServiceEnabled(
            EndpointService.PATCH))
        {
            return;
        }

        // The company comes from the active-company context, not from the event.
        ByteString companyId = companyService.activeCompany().getId();

        // anyMatch collapses every patch of one status into a single notification. For example,
        // three Missing patches and one Failed patch give exactly two saves, one of each type.
        var missingPatchesFound = event.getPatches().stream().anyMatch(patch -> patch.getStatus().equals(ComputedStatus.Missing));
        if (missingPatchesFound)
        {
            savePatchesEvent(event.getDeviceId().toString(), companyId, NotificationDefinitions.MISSING_PATCH_DETECTED);
        }

        var failedPatchesFound = event.getPatches().stream().anyMatch(patch -> patch.getStatus().equals(ComputedStatus.Failed));
        if (failedPatchesFound)
        {
            savePatchesEvent(event.getDeviceId().toString(), companyId, NotificationDefinitions.FAILED_PATCH_DETECTED);
        }
    }

    /**
     * Because handlers may run concurrently, synchronized keeps each delete-then-insert pair from
     * interleaving with another call on this instance.
     */
    private synchronized void savePatchesEvent(String deviceId, ByteString companyId, PatchDetectedNotificationDefinition notificationDefinition)
    {
        NotificationEvent notificationEvent = notificationDefinition.event(deviceId);

        // The delete is scoped only to company, type and pending state, not to the device. A new
        // event for one device therefore removes the pending notification of the same type left by
        // any other device.
        repository.delete(NotificationQuery.notifications()
            .forCompany(companyId)
            .ofType(Collections.singleton(notificationDefinition))
            .pending());
        repository.insertEvent(companyId, notificationEvent);
    }

    @Subscribe
    @AllowConcurrentEvents public void handle(DeployCompleted event)
    {
        if (!BusinessConsoleFeature.PATCH_MANAGEMENT_NOTIFICATIONS.isActive() || !companyServicesService.isServiceEnabled(
            EndpointService.PATCH))
        {
            return;
        }

        ByteString companyId = companyService.activeCompany().getId();
        // The event's device id is converted to the ByteString form that the device service and
        // the reboot notification path take.
        ByteString deviceIdByteString = IdUtil.idAsByteString(event.getDeviceId().toString());

        // rebootRequired is checked first, so if both flags are true only the flag-setting branch
        // runs. If neither is true, nothing changes.
        if (event.getRebootRequired())
        {

            deviceService.setRestartRequiredFlag(deviceIdByteString, true);
            saveRebootRequiredEvent(deviceIdByteString, companyId);
        }
        else if (event.getRebooted())
        {
            deviceService.setRestartRequiredFlag(deviceIdByteString, false);
        }
    }

    private void saveRebootRequiredEvent(ByteString deviceId, ByteString companyId)
    {
        // The same hex string goes into the event and into the attribute filter, so the delete
        // matches earlier pending reboot notifications for this device only.
        String deviceIdAsHexString = IdUtil.idAsHexString(deviceId);
        NotificationEvent notificationEvent = NotificationDefinitions.REBOOT_REQUIRED.event(deviceIdAsHexString);

        repository.delete(NotificationQuery.notificationsWithAttribute()
            .forCompany(companyId)
            .ofType(NotificationDefinitions.REBOOT_REQUIRED)
            .pending()
            .withAttribute("deviceId", deviceIdAsHexString));
        repository.insertEventIfEnabledInApp(companyId, notificationEvent);
    }

    @Subscribe
    @AllowConcurrentEvents public void handle(AvRestartRequiredEvent event)
    {
        if (!BusinessConsoleFeature.PATCH_MANAGEMENT_NOTIFICATIONS.isActive() || !companyServicesService.isServiceEnabled(
            EndpointService.PATCH))
        {
            return;
        }
        // Inactive events are ignored here and do not clear the device's restart flag.
        if (!event.getActive())
        {
            return;
        }
        // This path uses the company id carried by the event rather than the active company.
        saveRebootRequiredEvent(event.getDeviceId(), event.getCompanyId());
    }
}
