/*
 * Serves two patch widgets for a company. getWidget first queries the license service, the trial
 * service and the device service, then builds the device status widget for its exact name and the
 * summary widget for any other name. Both widgets use only device service records whose status is
 * ACTIVATED. The status widget splits those records by health. The summary sums failed and missing
 * patch counts read from the patch data DAO for those device ids. The summary also carries flags
 * from a second license lookup, plus flags for whether any patch record exists and whether any is
 * activated.
 */
package com.avast.bc.web.dashboard.provider;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.impl.DeviceServiceRecord;
import com.avast.bc.device.impl.dao.DevicePatchServiceDataDao;
import com.avast.bc.device.model.DeviceServiceHealth;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.patch.model.dashboard.DevicePatchStatusReport;
import com.avast.bc.patch.model.dashboard.PatchSummary;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.web.dashboard.model.PatchLicenseInfo;
import com.avast.bc.web.dashboard.model.PatchServiceStatusInfo;
import com.avast.bc.web.dashboard.model.PatchSummaryWithLicenseAndStatusInfo;
import com.avast.bc.web.dashboard.widget.DashboardWidget;
import com.avast.bc.web.dashboard.widget.DashboardWidgetDevicePatchStatus;
import com.avast.bc.web.dashboard.widget.DashboardWidgetPatchSummary;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DashboardWidgetPatchProvider extends DashboardWidgetAbstractProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DashboardWidgetProvider.class);

    private final DevicePatchServiceDataDao devicePatchServiceDataDao;
    private final ProductLicenseService productLicenseService;
    private final TrialService trialService;
    private final DeviceServicesService deviceServicesService;

    @Inject
    public DashboardWidgetPatchProvider(DevicePatchServiceDataDao devicePatchServiceDataDao,
                                        ProductLicenseService productLicenseService,
                                        TrialService trialService,
                                        DeviceServicesService deviceServicesService)
    {
        this.devicePatchServiceDataDao = devicePatchServiceDataDao;
        this.productLicenseService = productLicenseService;
        this.trialService = trialService;
        this.deviceServicesService = deviceServicesService;
    }

    @Override
    public DashboardWidget getWidget(String widget, ByteString companyId)
    {
        // Both flags and the device list are fetched before the name check, so every call hits all
        // three services whichever widget is requested.
        boolean patchLicenseActive = patchLicenseActive(companyId);
        boolean patchTrialAvailable = patchTrialAvailable(companyId);
        Collection<DeviceServiceRecord> devices = deviceServicesService.getByCompanyAndService(companyId,
                                                                                               EndpointService.PATCH);

        // Only this exact name branches here; every other name, including one this provider does
        // not list, yields the summary widget.
        if (widget.equals("dashboard_widget_device_patch_status")) {
            return getDashboardWidgetDevicePatchStatus(devices, patchTrialAvailable, patchLicenseActive);
        }

        return getDashboardWidgetPatchSummary(companyId, devices, patchLicenseActive);
    }

    private boolean patchTrialAvailable(ByteString companyId)
    {
        // True only while the trial service still offers a PATCH trial to this company.
        return trialService.getAvailableTrials(companyId).contains(ProductEdition.PATCH);
    }

    private boolean patchLicenseActive(ByteString companyId)
    {
        // The third argument is true here and false in getPatchLicenseUsage. The result is
        // dereferenced directly on this path, so the service must return a usage object.
        ProductLicenseUsage productLicenseUsage = productLicenseService.getLicenseUsage(companyId, ProductEdition.PATCH, true);
        // The license counts as active when the usage lists at least one license.
        return !productLicenseUsage.getLicenses().isEmpty();
    }

    @NotNull
    private DashboardWidget getDashboardWidgetDevicePatchStatus(Collection<DeviceServiceRecord> devices,
                                                                boolean patchTrialAvailable,
                                                                boolean patchLicenseActive)
    {
        // Collected into a list because it is used twice: for the health counts and for the flag
        // that at least one activated device exists.
        List<DeviceServiceRecord> deviceServiceRecords = getDevicesWithPatchActive(devices)
                .collect(Collectors.toList());
        DevicePatchStatusReport devicePatchStatusReport = getDevicePatchStatusReport(deviceServiceRecords);
        return new DashboardWidgetDevicePatchStatus(devicePatchStatusReport,
                                                    deviceServiceRecords.size() > 0,
                                                    patchTrialAvailable,
                                                    patchLicenseActive);
    }

    private Stream<DeviceServiceRecord> getDevicesWithPatchActive(Collection<DeviceServiceRecord> devices)
    {
        // Records in any other status are ignored by both widgets.
        return devices.stream().filter(ds -> ds.getStatus() == ServiceStatus.ACTIVATED);
    }

    private DevicePatchStatusReport getDevicePatchStatusReport(Collection<DeviceServiceRecord> deviceServiceRecords)
    {
        // Makes one pass per health level. A record whose health is none of the three, or null, is
        // counted nowhere, so the counts can sum to less than the list size. For example, SEVERE,
        // SAFE, SAFE, WARNING plus one other gives 1, 1 and 2.
        long severeCount = deviceServiceRecords.stream().filter(dsr -> dsr.getHealth() == DeviceServiceHealth.SEVERE).count();
        long warningCount = deviceServiceRecords.stream().filter(dsr -> dsr.getHealth() == DeviceServiceHealth.WARNING).count();
        long safeCount = deviceServiceRecords.stream().filter(dsr -> dsr.getHealth() == DeviceServiceHealth.SAFE).count();

        return new DevicePatchStatusReport(severeCount, warningCount, safeCount);
    }

    @NotNull
    private DashboardWidget getDashboardWidgetPatchSummary(ByteString companyId,
                                                           Collection<DeviceServiceRecord> devices,
                                                           boolean patchLicenseActive)
    {
        PatchSummary patchSummary = getPatchSummary(devices);
        PatchLicenseInfo patchLicenseInfo = getPatchLicenseUsage(companyId);
        // hasDevice looks at all patch records, but the service-on flag needs an ACTIVATED one. A
        // company whose records are all non-activated therefore gets true and false.
        PatchServiceStatusInfo patchServiceStatusInfo = new PatchServiceStatusInfo(!devices.isEmpty(), isPatchServiceOn(devices));

        return new DashboardWidgetPatchSummary(new PatchSummaryWithLicenseAndStatusInfo(patchSummary,
                                                                                        patchLicenseInfo,
                                                                                        patchServiceStatusInfo),
                                               patchLicenseActive);
    }

    @NotNull
    private PatchSummary getPatchSummary(Collection<DeviceServiceRecord> devices)
    {
        // Collecting into a set drops duplicate ids, so each device is passed to the DAO once.
        Set<ByteString> deviceIds = getDevicesWithPatchActive(devices)
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toSet());

        // With no activated device the DAO is skipped. This return also guarantees that devices is
        // non-empty when its iterator is read below.
        if (deviceIds.size() == 0) {
            return PatchSummary.empty();
        }

        // AtomicLong is used as a mutable holder that the lambda below can update, since the local
        // variables it captures must be effectively final.
        AtomicLong numberOfFailedToDeployPatches = new AtomicLong(0);
        AtomicLong numberOfDevicesWithFailedToDeployPatches = new AtomicLong(0);
        AtomicLong numberOfMissingPatches = new AtomicLong(0);
        AtomicLong numberOfDevicesWithMissingPatches = new AtomicLong(0);

        // The company id is taken from the first record rather than passed in; getWidget fetched
        // all records for a single company.
        ByteString companyId = devices.iterator().next().getCompanyId();
        devicePatchServiceDataDao.getByCompanyIdDeviceIdIn(companyId, deviceIds).forEach(it -> {
            // A device with failures adds its failed count and is counted once. For example, rows
            // with failed counts 3, 0 and 2 give 5 failed patches on 2 devices.
            if (it.getFailedCount() > 0) {
                numberOfFailedToDeployPatches.addAndGet(it.getFailedCount());
                numberOfDevicesWithFailedToDeployPatches.incrementAndGet();
            }

            // Missing patches add the normal and high-severity counts together. For example,
            // missing 2 plus high 1 adds 3 patches and one device, while 0 and 0 adds nothing.
            if (it.getMissingCount() > 0 || it.getMissingSeverityHighCount() > 0) {
                numberOfMissingPatches.addAndGet(it.getMissingCount() + it.getMissingSeverityHighCount());
                numberOfDevicesWithMissingPatches.incrementAndGet();
            }
        });

        return new PatchSummary(numberOfFailedToDeployPatches.get(),
                                numberOfDevicesWithFailedToDeployPatches.get(),
                                numberOfMissingPatches.get(),
                                numberOfDevicesWithMissingPatches.get());
    }

    private boolean isPatchServiceOn(Collection<DeviceServiceRecord> devices)
    {
        // Stops at the first ACTIVATED record.
        return getDevicesWithPatchActive(devices).findAny().isPresent();
    }

    @NotNull
    private PatchLicenseInfo getPatchLicenseUsage(ByteString companyId)
    {
        // Called with false, unlike in patchLicenseActive. A null result is handled below and
        // means no usage record exists.
        ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, ProductEdition.PATCH, false);

        // Trial comes from the usage when there is one, otherwise from the trial service. orElse
        // evaluates its argument eagerly, so hasActiveTrial runs even when a usage exists.
        boolean isTrial = Optional.ofNullable(licenseUsage).map(license -> licenseUsage.isTrial())
                                  .orElse(trialService.hasActiveTrial(companyId, ProductEdition.PATCH));
        // Expired means a usage exists but lists no licenses. With no usage at all, expired is
        // false.
        boolean isExpired = Optional.ofNullable(licenseUsage).map(license -> license.getLicenses().isEmpty()).orElse(false);
        // Active only means a usage exists. For example, a usage with an empty license list gives
        // active true and expired true.
        boolean isActive = Optional.ofNullable(licenseUsage).isPresent();

        return new PatchLicenseInfo(isActive, isExpired, isTrial);
    }

    @Override
    public Set<String> getWidgetNames()
    {
        // Both names route to getWidget: the first picks the status widget, and the second falls
        // through to the summary.
        return Sets.newHashSet("dashboard_widget_device_patch_status", "dashboard_widget_patch_summary");
    }

    @Override
    public Set<String> getWidgetByDateNames()
    {
        return Collections.emptySet();
    }
}
