/*
 * Exposes company-level patch operations by turning a company id into a patch account key and
 * passing each call to PatchProvider. It also listens on the event bus for device patch events.
 * Each is mapped from its device to the owning company and republished as a company-scoped event.
 * Per-device status counts are stored in DevicePatchServiceDataDao from status-change events and
 * from a housekeeping sync behind a feature toggle. Those rows are removed when the patch service
 * is uninstalled from a device or its company closes.
 */
package com.avast.bc.patch.impl;

import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.event.DeviceServiceUninstallingEvent;
import com.avast.bc.device.event.PatchActivatedOnFirstDevice;
import com.avast.bc.device.impl.dao.DevicePatchServiceDataDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DevicePatchServiceData;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.patch.OpenStackParamConverterImpl;
import com.avast.bc.patch.OpenStackQuery;
import com.avast.bc.patch.OpenStackResult;
import com.avast.bc.patch.PatchManagementPolicySettings;
import com.avast.bc.patch.PatchService;
import com.avast.bc.patch.connector.PatchProvider;
import com.avast.bc.patch.event.PatchDeployCompletedCompanyEvent;
import com.avast.bc.patch.event.PatchScanCompletedCompanyEvent;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.patch.exception.PatchManagementAccountNotExistsException;
import com.avast.bc.patch.model.dashboard.PatchStatusCounts;
import com.avast.bc.patch.model.dashboard.ScanAndDeployReport;
import com.avast.bc.patch.model.deploy.ApprovalActionType;
import com.avast.bc.patch.model.scan.Patch;
import com.avast.bc.patch.model.scan.PatchSeverity;
import com.avast.bc.patch.model.scan.PatchStatus;
import com.avast.bc.patch.model.settings.PatchSettingProduct;
import com.avast.bc.patch.model.settings.PatchSettingProductFamily;
import com.avast.bc.patch.model.settings.PatchSettingVendor;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.patch.api.ComputedStatus;
import com.avast.business.patch.api.DeployCompleted;
import com.avast.business.patch.api.PatchDetails;
import com.avast.business.patch.api.PatchStatusesChanged;
import com.avast.business.patch.api.ScanCompleted;
import com.avast.business.patch.api.Severity;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PatchServiceImpl implements PatchService, HouseKeepTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(PatchServiceImpl.class);
    /**
     * Built once at class load and shared by every query conversion in this class; it adds sort
     * mappings for the two bulletin fields.
     */
    private static final OpenStackParamConverterImpl ScanResultParamConverter = getScanResultParamConverter();
    private final DeviceService deviceService;
    private final DeviceServicesService deviceServicesService;
    private final EventBus eventBus;
    private final CompanyServicesService companyServicesService;
    private final PatchProvider patchProvider;
    private final PatchManagementPolicySettings patchManagementPolicySettings;
    private final DevicePatchServiceDataDao devicePatchServiceDataDao;
    private final TemporaryStationProvider temporaryStationProvider;

    @Inject
    public PatchServiceImpl(DeviceService deviceService, DeviceServicesService deviceServicesService, EventBus eventBus,
                            CompanyServicesService companyServicesService,
                            PatchProvider patchProvider,
                            PatchManagementPolicySettings patchManagementPolicySettings,
                            DevicePatchServiceDataDao devicePatchServiceDataDao,
                            TemporaryStationProvider temporaryStationProvider) {
        this.deviceService = deviceService;
        this.deviceServicesService = deviceServicesService;
        this.eventBus = eventBus;
        this.companyServicesService = companyServicesService;
        this.patchProvider = patchProvider;
        this.patchManagementPolicySettings = patchManagementPolicySettings;
        this.devicePatchServiceDataDao = devicePatchServiceDataDao;
        this.temporaryStationProvider = temporaryStationProvider;

        // Registering here lets the @Subscribe methods below receive events as soon as the bean
        // exists; without it none of the handlers would run.
        this.eventBus.subscribe(this);
    }

    @Override
    public ConstrainedQueryResult<Patch> getScanResultsByCompanyAndDeviceAndConstraint(ByteString companyId, ByteString deviceId,
                                                                                                                   ConstrainedQuery query) {
        // The account key is resolved before the null check, so a company without a patch account
        // throws even when no device is given.
        final var accountKey = getPatchAccountKey(companyId);
        OpenStackResult<Patch> scanResults;
        // A null device id yields an empty result without calling the provider.
        if (deviceId != null) {
            OpenStackQuery openStackQuery = OpenStackQuery.convert(query, ScanResultParamConverter);
            scanResults = patchProvider.getPatchStatusesByDevice(accountKey, deviceId, openStackQuery);
        } else {
            scanResults = OpenStackResult.empty();
        }
        // The provider's total count is passed for both count arguments of the result.
        return new ConstrainedQueryResult<>(scanResults.getElements(), scanResults.getTotalElements(), scanResults.getTotalElements());
    }

    @Override
    public void approve(ByteString companyId, List<ByteString> deviceIds, List<String> patchUids) {
        this.setApproval(companyId, deviceIds, patchUids, ApprovalActionType.INSTALL);
    }

    @Override
    public void approveToInstallImmediately(ByteString companyId, List<ByteString> deviceIds, List<String> patchUids) {
        this.setApproval(companyId, deviceIds, patchUids, ApprovalActionType.INSTALL_IMMEDIATELY);
    }

    @Override
    public void uninstall(ByteString companyId, List<ByteString> deviceIds, List<String> patchUids) {
        this.setApproval(companyId, deviceIds, patchUids, ApprovalActionType.UNINSTALL);
    }

    @Override
    public void doNotApprove(ByteString companyId, List<ByteString> deviceIds, List<String> patchUids) {
        this.setApproval(companyId, deviceIds, patchUids, ApprovalActionType.IGNORE);
    }

    /**
     * Shared by approve, approveToInstallImmediately, uninstall and doNotApprove. They map to
     * INSTALL, INSTALL_IMMEDIATELY, UNINSTALL and IGNORE, and the same mapping is used by every
     * other group of approval methods below.
     */
    private void setApproval(ByteString companyId, List<ByteString> deviceIds, List<String> patchUids, ApprovalActionType approvalActionType) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.setApproval(accountKey, deviceIds, patchUids, approvalActionType);
    }


    @Override
    public void approveToInstallImmediatelyAllPatches(ByteString companyId) {
        setApproval(companyId, ApprovalActionType.INSTALL_IMMEDIATELY);
    }

    @Override
    public void approveAllPatches(ByteString companyId) {
        setApproval(companyId, ApprovalActionType.INSTALL);
    }

    @Override
    public void uninstallAllPatches(ByteString companyId) {
        setApproval(companyId, ApprovalActionType.UNINSTALL);
    }

    @Override
    public void doNotApproveAllPatches(ByteString companyId) {
        setApproval(companyId, ApprovalActionType.IGNORE);
    }

    /**
     * Account-wide scope: no device or patch list is sent, so the action applies to whatever the
     * provider holds for the account.
     */
    private void setApproval(ByteString companyId, ApprovalActionType approvalActionType) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.setApproval(accountKey, approvalActionType);
    }


    @Override
    public void approveAllDevices(ByteString companyId, List<String> patchUids) {
        setApprovalAllDevices(companyId, patchUids, ApprovalActionType.INSTALL);
    }

    @Override
    public void approveToInstallImmediatelyAllDevices(ByteString companyId, List<String> patchUids) {
        setApprovalAllDevices(companyId, patchUids, ApprovalActionType.INSTALL_IMMEDIATELY);
    }

    @Override
    public void uninstallAllDevices(ByteString companyId, List<String> patchUids) {
        setApprovalAllDevices(companyId, patchUids, ApprovalActionType.UNINSTALL);
    }

    @Override
    public void doNotApproveAllDevices(ByteString companyId, List<String> patchUids) {
        setApprovalAllDevices(companyId, patchUids, ApprovalActionType.IGNORE);
    }

    /**
     * The provider takes the action type before the patch list, the reverse of this method's
     * order.
     */
    private void setApprovalAllDevices(ByteString companyId, List<String> patchUids, ApprovalActionType approvalActionType) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.setApprovalAllDevices(accountKey, approvalActionType, patchUids);
    }


    @Override
    public void approveAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds) {
        setApproval(companyId, deviceIds, ApprovalActionType.INSTALL);
    }

    @Override
    public void approveToInstallImmediatelyAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds) {
        setApproval(companyId, deviceIds, ApprovalActionType.INSTALL_IMMEDIATELY);
    }

    @Override
    public void uninstallAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds) {
        setApproval(companyId, deviceIds, ApprovalActionType.UNINSTALL);
    }

    @Override
    public void doNotApproveAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds) {
        setApproval(companyId, deviceIds, ApprovalActionType.IGNORE);
    }

    /**
     * Device scope: every patch on the listed devices receives the same action.
     */
    private void setApproval(ByteString companyId, List<ByteString> deviceIds, ApprovalActionType approvalActionType) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.setApproval(accountKey, deviceIds, approvalActionType);
    }


    @Override
    public void approveAllPatchesForGroups(ByteString companyId, List<ByteString> groupIds) {
        // Group ids are expanded to device ids first. An empty result returns early, before the
        // account key is looked up. So a company without a patch account does not throw when its
        // groups hold no devices.
        final var deviceIds = deviceService.getDeviceIdsByGroupIds(companyId, groupIds);
        if (deviceIds.isEmpty()) {
            return;
        }
        setApproval(companyId, deviceIds, ApprovalActionType.INSTALL);
    }

    @Override
    public void approveToInstallImmediatelyAllPatchesForGroups(ByteString companyId, List<ByteString> groupIds) {
        final var deviceIds = deviceService.getDeviceIdsByGroupIds(companyId, groupIds);
        if (deviceIds.isEmpty()) {
            return;
        }
        setApproval(companyId, deviceIds, ApprovalActionType.INSTALL_IMMEDIATELY);
    }

    @Override
    public void uninstallAllPatchesForGroups(ByteString companyId, List<ByteString> groupIds) {
        final var deviceIds = deviceService.getDeviceIdsByGroupIds(companyId, groupIds);
        if (deviceIds.isEmpty()) {
            return;
        }
        setApproval(companyId, deviceIds, ApprovalActionType.UNINSTALL);
    }

    @Override
    public void doNotApproveAllPatchesForGroups(ByteString companyId, List<ByteString> groupIds) {
        final var deviceIds = deviceService.getDeviceIdsByGroupIds(companyId, groupIds);
        if (deviceIds.isEmpty()) {
            return;
        }
        setApproval(companyId, deviceIds, ApprovalActionType.IGNORE);
    }

    @Override
    public List<PatchSettingProductFamily> getPatchProductFamilyCatalog(ByteString companyId) {
        final var accountKey = getPatchAccountKey(companyId);
        return patchProvider.getPatchProductFamilyCatalog(accountKey);
    }

    @Override
    public List<PatchSettingProduct> getPatchProductCatalog(ByteString companyId) {
        final var accountKey = getPatchAccountKey(companyId);
        return patchProvider.getPatchProductCatalog(accountKey);
    }

    @Override
    public List<PatchSettingVendor> getPatchVendorCatalog(ByteString companyId) {
        final var accountKey = getPatchAccountKey(companyId);
        return patchProvider.getPatchVendorCatalog(accountKey);
    }

    @Override
    public ScanAndDeployReport getScanAndDeployReport(ByteString companyId) {
        final var accountKey = getPatchAccountKey(companyId);
        return patchProvider.getScanAndDeployReport(accountKey);
    }

    @Override
    public List<PatchStatusCounts> getPatchSeverityAndStatusCount(ByteString companyId, ByteString deviceId) {
        final var accountKey = getPatchAccountKey(companyId);
        return patchProvider.getPatchSeverityAndStatusCount(accountKey, deviceId);
    }

    @Override
    public Set<ByteString> getDevicesByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        final var accountKey = getPatchAccountKey(companyId);
        // Uses the same converter as the scan-result query, so the same sort field names are
        // accepted here.
        OpenStackQuery openStackQuery = OpenStackQuery.convert(query, ScanResultParamConverter);
        var devices = patchProvider.getDevices(accountKey, openStackQuery);
        // Collecting into a set collapses any duplicate device ids the provider returns.
        return StreamEx.of(devices).map(UUIDByteStringMapper::uuidToByteString).toSet();
    }

    @Override
    public void acknowledge(ByteString companyId, List<ByteString> deviceIds, List<UUID> patchUids) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.acknowledge(accountKey, deviceIds, patchUids);
    }

    @Override
    public void acknowledge(ByteString companyId) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.acknowledge(accountKey);
    }

    @Override
    public void acknowledgeAllPatches(ByteString companyId, List<ByteString> devices) {
        final var accountKey = getPatchAccountKey(companyId);
        patchProvider.acknowledgeAllPatches(accountKey, devices);
    }

    @Override
    public void acknowledgeAllDevices(ByteString companyId, List<UUID> patchUids) {
        final var accountKey = getPatchAccountKey(companyId);
        // Uses the provider's patch-only overload, which takes no device list.
        patchProvider.acknowledge(accountKey, patchUids);
    }


    /**
     * Every public operation except the group variants with no devices calls this first. So a
     * missing account fails with PatchManagementAccountNotExistsException before any provider
     * call, and the message names the company id.
     */
    private String getPatchAccountKey(ByteString companyId) {
        return companyServicesService.getAccountKey(companyId, EndpointService.PATCH)
                .orElseThrow(() -> new PatchManagementAccountNotExistsException("No PatchManagement accountKey found for company : [" + IdUtil.idAsString(companyId) + "]"));
    }

    /**
     * Stores a count per status plus a count of high-severity missing patches for one device,
     * taken from a single status-change event.
     */
    private void savePatchServiceData(PatchStatusesChanged event, ByteString companyId, ByteString deviceId) {

        // Keys come from ComputedStatus.values(), so every status gets an entry, zero included.
        // For example, two patches with one status and a third with another give 2 and 1 for those
        // and 0 for the rest. The patch list is scanned once per status.
        Map<ComputedStatus, Long> statusesInNumbers = StreamEx.of(ComputedStatus.values())
                .toMap(status -> StreamEx.of(event.getPatches())
                        .map(PatchDetails::getStatus)
                        .filter(status::equals)
                        .count());

        // Counts patches that are Missing and whose severity is Critical or Important; Missing
        // patches of lower severity are left out.
        long missingSeverityHighCount = StreamEx.of(event.getPatches())
                .filter(patch -> ComputedStatus.Missing.equals(patch.getStatus()))
                .filter(patch -> Severity.Critical.equals(patch.getSeverity())
                        || Severity.Important.equals(patch.getSeverity()))
                .count();

        devicePatchServiceDataDao.create(DevicePatchServiceData.of(statusesInNumbers, missingSeverityHighCount, companyId, deviceId));
    }

    private static OpenStackParamConverterImpl getScanResultParamConverter() {
        // Maps the request's bulletinReleaseDate and bulletinTitle names to the nested bulletin
        // paths, registered as sort-only mappings.
        return OpenStackParamConverterImpl.newInstance()
                .addSortOnlyMapping("bulletinReleaseDate", "patchGroup.bulletin.releaseDate")
                .addSortOnlyMapping("bulletinTitle", "patchGroup.bulletin.title");
    }

    /**
     * AllowConcurrentEvents lets the event bus call this from several threads at once. That works
     * because the method keeps no state of its own beyond the injected services.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(final PatchStatusesChanged patchStatusesChanged) {
        // The check takes only the endpoint, not a company, so when it returns false every status
        // event is dropped.
        if (!companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
            return;
        }

        // Events carry the device as a UUID; it is converted to the ByteString id the device store
        // uses.
        final var deviceId = UUIDByteStringMapper.uuidToByteString(patchStatusesChanged.getDeviceId());
        final var maybeDevice = deviceService.getById(deviceId);

        if (maybeDevice.isPresent()) {
            final var companyId = maybeDevice.get().getCompanyId();
            // The counts are stored before the company event is published, and the device's own id
            // is used as the key.
            savePatchServiceData(patchStatusesChanged, companyId, maybeDevice.get().getId());

            final var event = new PatchStatusesChangedCompanyEvent(companyId, patchStatusesChanged);
            eventBus.publish(event);
        } else {
            // An unknown device means the event is logged and dropped, with no counts stored and
            // nothing republished.
            LOGGER.error("Device [{}] does not exist. Event is discarded.", IdUtil.idAsString(deviceId));
        }
    }

    /**
     * Unlike the status-change handler, this stores nothing and only republishes the event with
     * the owning company attached.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(final DeployCompleted deployCompleted) {
        if (!companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
            return;
        }
        final var deviceId = UUIDByteStringMapper.uuidToByteString(deployCompleted.getDeviceId());

        final var maybeDevice = deviceService.getById(deviceId);

        if (maybeDevice.isPresent()) {

            final var companyId = maybeDevice.get().getCompanyId();

            final var event = new PatchDeployCompletedCompanyEvent(companyId, deployCompleted);
            eventBus.publish(event);
        } else {
            LOGGER.error("Device [{}] does not exist. Event is discarded.", IdUtil.idAsString(deviceId));
        }
    }

    /**
     * Same flow as the deploy handler: resolve the device's company, republish, or log and drop if
     * the device is unknown.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(final ScanCompleted scanCompleted) {
        if (!companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
            return;
        }

        final var deviceId = UUIDByteStringMapper.uuidToByteString(scanCompleted.getDeviceId());
        final var maybeDevice = deviceService.getById(deviceId);

        if (maybeDevice.isPresent()) {
            final var companyId = maybeDevice.get().getCompanyId();

            final var event = new PatchScanCompletedCompanyEvent(companyId, scanCompleted);
            eventBus.publish(event);
        } else {
            LOGGER.error("Device [{}] does not exist. Event is discarded.", IdUtil.idAsString(deviceId));
        }
    }

    /**
     * Housekeeping entry point for one company; it only runs the data sync.
     */
    public void performHouseKeepTask(ByteString companyId) {
        patchDataSynchronisation(companyId);
    }

    public void patchDataSynchronisation(ByteString companyId) {
        // With the feature toggle off, nothing is fetched or written, and no account check is
        // made.
        if(!BusinessConsoleFeature.PATCH_DATA_MIGRATION.isActive()){
            return;
        }
        final var devices = deviceService.getByCompanyId(companyId);
        // Resolved after the device list is read but before the loop, so a missing account throws
        // before any device is processed.
        final var accountKey = getPatchAccountKey(companyId);
        // Page 0 with size Integer.MAX_VALUE asks for all of a device's patches in one call, so no
        // paging loop is needed.
        OpenStackQuery openStackQuery = OpenStackQuery.newBuilder()
                .withPage(0)
                .withSize(Integer.MAX_VALUE)
                .build();
        // Makes one provider call and writes one DAO record per device of the company.
        for (Device device : devices) {
            var patches = patchProvider.getPatchStatusesByDevice(accountKey, device.getId(), openStackQuery).getElements();
            // Provider patches carry a PatchStatus, so its key is compared with each
            // ComputedStatus value to build the same shape of map as savePatchServiceData.
            Map<ComputedStatus, Long> statusesInNumbers = StreamEx.of(ComputedStatus.values())
                    .toMap(statusFromEnum -> StreamEx.of(patches)
                            .map(Patch::getStatus)
                            .filter(statusFromResponce -> statusFromEnum.equals(statusFromResponce.getKey()))
                            .count());

            // Here the comparison uses PatchStatus and PatchSeverity directly, since these patches
            // come from the provider model rather than from event details.
            long missingSeverityHighCount = StreamEx.of(patches)
                    .filter(patch -> PatchStatus.MISSING.equals(patch.getStatus()))
                    .filter(patch -> PatchSeverity.CRITICAL.equals(patch.getSeverity())
                            || PatchSeverity.IMPORTANT.equals(patch.getSeverity()))
                    .count();
            devicePatchServiceDataDao.create(DevicePatchServiceData.of(statusesInNumbers, missingSeverityHighCount, companyId, device.getId()));
        }
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceActivated(DeviceServiceUninstallingEvent event) {
        // Uninstall events for other endpoint services are ignored; only PATCH removes the
        // device's stored counts.
        if (event.getEndpointService() != EndpointService.PATCH) {
            return;
        }

        devicePatchServiceDataDao.deleteByDeviceId(event.getDeviceId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void companyClosed(CompanyClosedEvent event) {
        // Removes stored counts for the whole company regardless of which services were active.
        devicePatchServiceDataDao.deleteByCompanyId(event.companyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void patchServiceActivated(DeviceServiceActivatedEvent event) {
        // Both conditions must hold: the activation is the company's first device, and the service
        // is PATCH. Only then is the company-level activation event published.
        if (event.isFirstDeviceInCompanyActivated() && event.getEndpointService() == EndpointService.PATCH) {
            eventBus.publish(new PatchActivatedOnFirstDevice(event.companyId()));
        }
    }
}
