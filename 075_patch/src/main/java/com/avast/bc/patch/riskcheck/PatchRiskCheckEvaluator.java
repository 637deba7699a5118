/*
 * Keeps a device's patch management risk checks in line with patch events. Device service events
 * add or delete checks directly. Deploy, scan and status events first require the PATCH service to
 * be activated or installed on the device, and then rebuild the missing, in-progress and failed
 * checks from the per-severity counts that PatchService returns. The evaluator keeps no state
 * between events; all risk check state lives in RiskCheckService.
 */
package com.avast.bc.patch.riskcheck;

import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.event.DeviceServiceSuspendedEvent;
import com.avast.bc.device.event.DeviceServiceUninstalledEvent;
import com.avast.bc.device.event.DeviceServiceUninstallingEvent;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.patch.PatchService;
import com.avast.bc.patch.event.PatchDeployCompletedCompanyEvent;
import com.avast.bc.patch.event.PatchScanCompletedCompanyEvent;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.patch.model.dashboard.PatchStatusCounts;
import com.avast.bc.patch.model.scan.PatchSeverity;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.function.Predicate;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PatchRiskCheckEvaluator {
    private static final Logger LOGGER = LoggerFactory.getLogger(PatchRiskCheckEvaluator.class);
    private final RiskCheckService riskCheckService;
    private final PatchService patchService;
    private final DeviceServicesService deviceServicesService;

    @Inject
    public PatchRiskCheckEvaluator(RiskCheckService riskCheckService, EventBus eventBus, PatchService patchService, DeviceServicesService deviceServicesService) {
        this.riskCheckService = riskCheckService;
        this.patchService = patchService;
        this.deviceServicesService = deviceServicesService;
        // After this call every @Subscribe method below receives matching events from the bus.
        eventBus.subscribe(this);
    }

    /**
     * Deletes every patch management risk check from the device as soon as the PATCH service
     * starts uninstalling; events for other endpoint services are ignored.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceUninstalling(DeviceServiceUninstallingEvent event) {
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        RiskCheckType.setOfPatchManagementRiskChecks()
                .forEach(type -> riskCheckService.delete(event.getDeviceId(), type));
    }

    /**
     * Repeats the deletion once uninstall has finished, clearing any patch checks present at that
     * point.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasUninstalled(DeviceServiceUninstalledEvent event) {
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        RiskCheckType.setOfPatchManagementRiskChecks()
                .forEach(type -> riskCheckService.delete(event.getDeviceId(), type));
    }

    /**
     * Reactivation clears only PATCH_LICENSE_EXPIRED; other patch checks stay until a
     * recalculation or another event removes them.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasActivated(DeviceServiceActivatedEvent event) {
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        riskCheckService.delete(event.getDeviceId(), RiskCheckType.PATCH_LICENSE_EXPIRED);
    }

    /**
     * A suspension not made by the user is flagged as an expired license; a service the user
     * disabled gets no check.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceWasSuspended(DeviceServiceSuspendedEvent event) {
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        if (event.isDisabledByUser()) {
            return;
        }

        riskCheckService.add(event.getDeviceId(), RiskCheckType.PATCH_LICENSE_EXPIRED);
    }

    /**
     * Receives the same DeviceServiceSuspendedEvent as patchServiceWasSuspended; when the event
     * carries no product edition, every patch management check is deleted for the device.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handlePatchSubscriptionRemovedFromDevice(DeviceServiceSuspendedEvent event) {
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        if (!event.getProductEdition().isPresent()) {
            removePatchRiskChecksForDevice(event.getDeviceId());
        }
    }

    private void removePatchRiskChecksForDevice(ByteString deviceId) {
        for (RiskCheckType type : RiskCheckType.setOfPatchManagementRiskChecks()) {
            riskCheckService.delete(deviceId, type);
        }
    }

    /**
     * Failure is a Boolean that may be null. Only an explicit true adds PATCH_FAILED_TO_DEPLOY and
     * skips recalculation; false or null triggers a full recalculation, which may also delete that
     * check.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void patchDeployCompleted(PatchDeployCompletedCompanyEvent event) {
        if (!shloudEventRecalculateRiskCheck(event.getDeviceId())) {
            return;
        }
        // A failed deployment is flagged directly, otherwise the risk checks are recalculated
        if (event.getEvent().getFailure() != null && event.getEvent().getFailure()) {
            riskCheckService.add(event.getDeviceId(), RiskCheckType.PATCH_FAILED_TO_DEPLOY);
        } else {
            recalculatePatchRiskChecks(event.companyId(), event.getDeviceId());
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchScanCompleted(PatchScanCompletedCompanyEvent event) {
        if (!shloudEventRecalculateRiskCheck(event.getDeviceId())) {
            return;
        }
        // Success is a string flag in which only "1" counts as success, so null or any other value
        // adds PATCH_FAILED_TO_SCAN and skips recalculation.
        if (event.getEvent().getSuccess() != null && event.getEvent().getSuccess().equals("1")) {
            recalculatePatchRiskChecks(event.companyId(), event.getDeviceId());
            // if the scan is successful remove "patch failed to scan"
            riskCheckService.delete(event.getDeviceId(), RiskCheckType.PATCH_FAILED_TO_SCAN);
        } else {
            // scan was not successful - add risk check
            riskCheckService.add(event.getDeviceId(), RiskCheckType.PATCH_FAILED_TO_SCAN);
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchStatusChanged(PatchStatusesChangedCompanyEvent event) {
        if (!shloudEventRecalculateRiskCheck(event.getDeviceId())) {
            return;
        }
        // recalculate missing patch risk checks for this device
        recalculatePatchRiskChecks(event.companyId(), event.getDeviceId());
    }

    /**
     * Sets PATCH_MISSING_LOW when a low-severity group has missing patches or any group has
     * scheduled or deploying patches. Sets PATCH_MISSING_HIGH when a high-severity group has
     * missing patches, and PATCH_FAILED_TO_DEPLOY when any group has failures. Example: one
     * CRITICAL entry with missing 0, scheduled 2 and failed 0 adds MISSING_LOW and deletes
     * MISSING_HIGH and FAILED_TO_DEPLOY. An empty list deletes all three.
     */
    private void recalculatePatchRiskChecks(ByteString companyId, ByteString deviceId) {
        List<PatchStatusCounts> deviceStats = patchService.getPatchSeverityAndStatusCount(companyId, deviceId);
        boolean missingLow = missingLowPatches(deviceStats);
        boolean missingHigh = missingHighPatches(deviceStats);
        boolean vulnerable = missingLow || hasInProgressPatches(deviceStats);
        boolean failedPatches = hasFailedPatches(deviceStats);

        // Either way MISSING_LOW ends up set exactly when vulnerable, and MISSING_HIGH exactly
        // when missingHigh.
        if (vulnerable || missingHigh) {
            if (vulnerable) {
                riskCheckService.add(deviceId, RiskCheckType.PATCH_MISSING_LOW);
            } else {
                riskCheckService.delete(deviceId, RiskCheckType.PATCH_MISSING_LOW);
            }

            if (missingHigh) {
                riskCheckService.add(deviceId, RiskCheckType.PATCH_MISSING_HIGH);
            } else {
                riskCheckService.delete(deviceId, RiskCheckType.PATCH_MISSING_HIGH);
            }
        } else {
            riskCheckService.delete(deviceId, RiskCheckType.PATCH_MISSING_LOW);
            riskCheckService.delete(deviceId, RiskCheckType.PATCH_MISSING_HIGH);
        }

        if (failedPatches) {
            riskCheckService.add(deviceId, RiskCheckType.PATCH_FAILED_TO_DEPLOY);
        } else {
            riskCheckService.delete(deviceId, RiskCheckType.PATCH_FAILED_TO_DEPLOY);
        }
    }

    private boolean hasFailedPatches(List<PatchStatusCounts> deviceStats) {
        return deviceStats.stream()
                .anyMatch(hasFailedPatches());
    }
    private boolean hasInProgressPatches(List<PatchStatusCounts> deviceStats) {
        return deviceStats.stream()
                .anyMatch(hasInProgressPatches());
    }

    /**
     * Looks only at NONE, LOW and MODERATE groups; in-progress counts are checked separately.
     */
    private boolean missingLowPatches(List<PatchStatusCounts> deviceStats) {
        return deviceStats.stream()
                .filter(isLowSeverityPatch())
                .anyMatch(hasMissingPatches());
    }

    private boolean missingHighPatches(List<PatchStatusCounts> deviceStats) {
        return deviceStats.stream()
                .filter(isHighSeverityPatch())
                .anyMatch(hasMissingPatches());
    }

    /**
     * @return true if riskCheck should be recalculated, false otherwise
     */
    private boolean shloudEventRecalculateRiskCheck(ByteString deviceId) {
        // Only an ACTIVATED or INSTALLED PATCH service qualifies. Any other status, or no PATCH
        // service at all, makes the calling handler drop the event after this warning.
        boolean isServiceOnDevice = deviceServicesService.isServiceOnDevice(
                deviceId,
                EndpointService.PATCH,
                new ServiceStatus[]{ServiceStatus.ACTIVATED, ServiceStatus.INSTALLED}
        );
        if (!isServiceOnDevice) {
            LOGGER.warn("PATCH service is not active on device [{}]", IdUtil.idAsString(deviceId));
        }
        return isServiceOnDevice;
    }

    /**
     * NONE, LOW and MODERATE count as low and IMPORTANT and CRITICAL as high. Any other severity
     * falls in neither group and can affect only the in-progress and failed checks.
     */
    private static Predicate<PatchStatusCounts> isLowSeverityPatch() {
        return s -> s.getSeverity() == PatchSeverity.NONE ||
                s.getSeverity() == PatchSeverity.LOW ||
                s.getSeverity() == PatchSeverity.MODERATE;
    }

    private static Predicate<PatchStatusCounts> isHighSeverityPatch() {
        return s -> s.getSeverity() == PatchSeverity.IMPORTANT ||
                s.getSeverity() == PatchSeverity.CRITICAL;
    }

    private static Predicate<PatchStatusCounts> hasMissingPatches() {
        return s -> s.getMissing() > 0;
    }

    private static Predicate<PatchStatusCounts> hasFailedPatches() {
        return s -> s.getFailed() > 0;
    }

    /**
     * Sums scheduled and deploying, so either count being positive marks patches as in progress,
     * whatever their severity.
     */
    private static Predicate<PatchStatusCounts> hasInProgressPatches() {
        return s -> s.getScheduled() + s.getDeploying() > 0;
    }

}
