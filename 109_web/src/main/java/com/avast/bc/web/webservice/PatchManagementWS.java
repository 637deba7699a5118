/*
 * Exposes patch-management operations as service methods marked @ServiceOperation, each turning
 * its array arguments into lists and delegating to PatchService, DeviceService or
 * DevicePushService. Operations given devices, groups, a query or nothing take the company from
 * the session user's application account through currentUserCompanyId, while those whose
 * permission annotation names Company as idInfo take the company id from the caller. Deploy,
 * do-not-deploy, rollback and acknowledge operations go straight to PatchService. The command
 * operations instead load Device records, check the command string and push it to each agent
 * device for the PATCH endpoint service. The class keeps no mutable state beyond its four injected
 * collaborators.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.Device;
import com.avast.bc.group.model.Group;
import com.avast.bc.patch.PatchService;
import com.avast.bc.patch.PatchServiceBridgeCommand;
import com.avast.bc.patch.model.scan.Patch;
import com.avast.bc.patch.model.settings.PatchSettingProduct;
import com.avast.bc.patch.model.settings.PatchSettingProductFamily;
import com.avast.bc.patch.model.settings.PatchSettingVendor;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Device.class)
public class PatchManagementWS
{

    private final PatchService patchService;
    private final CurrentSession currentSession;
    /**
     * Used only by the command operations, to send the bridge command to each agent device.
     */
    private final DevicePushService devicePushService;
    /**
     * Loads Device records for the command operations only; every other operation passes ids to
     * PatchService without loading devices.
     */
    private final DeviceService deviceService;

    @Inject
    public PatchManagementWS(PatchService patchService, CurrentSession currentSession,
                             DevicePushService devicePushService, DeviceService deviceService)
    {
        this.patchService = patchService;
        this.currentSession = currentSession;
        this.devicePushService = devicePushService;
        this.deviceService = deviceService;
    }

    /**
     * The permission annotation is marked nullable, so deviceId may arrive null and is forwarded
     * unchanged together with the session company; paging and filtering come entirely from the
     * ConstrainedQuery.
     */
    @ServiceOperation
    public ConstrainedQueryResult<Patch> getPatchScanResultsByDeviceIdAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true) ByteString deviceId,
            ConstrainedQuery query)
    {
        ByteString companyId = currentUserCompanyId();
        return patchService.getScanResultsByCompanyAndDeviceAndConstraint(companyId, deviceId, query);
    }

    /**
     * Arrays.asList wraps the arrays as fixed-size list views, and a null array makes it throw
     * NullPointerException before PatchService is reached; deploy maps to PatchService.approve.
     */
    @ServiceOperation
    public void deploy(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIdsArray,
                       String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        List<ByteString> deviceIds = Arrays.asList(devicesIdsArray);
        ByteString companyId = currentUserCompanyId();
        patchService.approve(companyId, deviceIds, patchUids);
    }

    /**
     * Same argument handling as deploy, but calls approveToInstallImmediately instead of approve.
     */
    @ServiceOperation
    public void deployImmediately(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIdsArray,
                       String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        List<ByteString> deviceIds = Arrays.asList(devicesIdsArray);
        ByteString companyId = currentUserCompanyId();
        patchService.approveToInstallImmediately(companyId, deviceIds, patchUids);
    }

    /**
     * Device-wide variants pass only device ids plus the session company and no patch uids.
     */
    @ServiceOperation
    public void deployAllPatchesForDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.approveAllPatchesForDevices(companyId, Arrays.asList(deviceIdsArray));
    }

    @ServiceOperation
    public void deployImmediatelyAllPatchesForDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.approveToInstallImmediatelyAllPatchesForDevices(companyId, Arrays.asList(deviceIdsArray));
    }

    /**
     * Company-wide variants take companyId from the caller instead of the session; the annotation
     * names Company as idInfo for this id, and no session company is read.
     */
    @ServiceOperation
    public void deployAllPatchesForCompany(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId)
    {
        patchService.approveAllPatches(companyId);
    }

    @ServiceOperation
    public void deployImmediatelyAllPatchesForCompany(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class)ByteString companyId)
    {
        patchService.approveToInstallImmediatelyAllPatches(companyId);
    }

    @ServiceOperation
    public void doNotDeployAllPatchesForCompany(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId)
    {
        patchService.doNotApproveAllPatches(companyId);
    }

    /**
     * Rollback maps to the PatchService uninstall calls, here and in the other rollback
     * operations.
     */
    @ServiceOperation
    public void rollbackAllPatchesForCompany(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId)
    {
        patchService.uninstallAllPatches(companyId);
    }

    /**
     * Group variants pass group ids, annotated with Group as idInfo, together with the session
     * company.
     */
    @ServiceOperation
    public void deployAllPatchesForGroups(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Group.class) ByteString[] groupIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.approveAllPatchesForGroups(companyId, Arrays.asList(groupIdsArray));
    }

    @ServiceOperation
    public void deployImmediatelyAllPatchesForGroups(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Group.class) ByteString[] groupIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.approveToInstallImmediatelyAllPatchesForGroups(companyId, Arrays.asList(groupIdsArray));
    }

    @ServiceOperation
    public void doNotDeployAllPatchesForDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.doNotApproveAllPatchesForDevices(companyId, Arrays.asList(deviceIdsArray));
    }

    @ServiceOperation
    public void rollbackAllPatchesForDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.uninstallAllPatchesForDevices(companyId, Arrays.asList(deviceIdsArray));
    }

    @ServiceOperation
    public void doNotDeployAllPatchesForGroups(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Group.class) ByteString[] groupIdsArray)
    {
        ByteString companyId = currentUserCompanyId();
        patchService.doNotApproveAllPatchesForGroups(companyId, Arrays.asList(groupIdsArray));
    }

    /**
     * Same argument handling as deploy, but calls doNotApprove.
     */
    @ServiceOperation
    public void doNotDeploy(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIdsArray,
                       String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        List<ByteString> deviceIds = Arrays.asList(devicesIdsArray);

        ByteString companyId = currentUserCompanyId();
        patchService.doNotApprove(companyId, deviceIds, patchUids);
    }

    @ServiceOperation
    public void rollback(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIdsArray,
                       String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        List<ByteString> deviceIds = Arrays.asList(devicesIdsArray);

        ByteString companyId = currentUserCompanyId();
        patchService.uninstall(companyId, deviceIds, patchUids);
    }

    /**
     * Catalog reads carry a method-level READ permission instead of a parameter-level one because
     * they take no ids; each catalog is requested for the session company.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<PatchSettingProductFamily> getPatchProductFamilyCatalog()
    {
        ByteString companyId = currentUserCompanyId();
        return patchService.getPatchProductFamilyCatalog(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<PatchSettingProduct> getPatchProductCatalog()
    {
        ByteString companyId = currentUserCompanyId();
        return patchService.getPatchProductCatalog(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<PatchSettingVendor> getPatchVendorCatalog()
    {
        ByteString companyId = currentUserCompanyId();
        return patchService.getPatchVendorCatalog(companyId);
    }

    /**
     * Null entries are dropped and duplicates collapse in the set, so each device is loaded and
     * pushed at most once; for example [a, null, a, b] becomes {a, b}. Devices are loaded before
     * the command string is checked, so an invalid command still performs the lookup.
     */
    @ServiceOperation
    public void command(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] deviceIdList, String command)
    {
        Set<ByteString> setOfDevices = StreamEx.of(deviceIdList).filter(Objects::nonNull).collect(Collectors.toSet());
        List<Device> devices = deviceService.getByIds(setOfDevices);
        patchCommandForDevices(devices, command);
    }

    /**
     * Overload for callers without an explicit company: the push uses the session company.
     */
    private void patchCommandForDevices(List<Device> devices, String command)
    {
        patchCommandForDevices(devices, command, currentUserCompanyId());
    }

    private void patchCommandForDevices(List<Device> devices, String command, ByteString companyId)
    {
        // The check runs before the loop, so an invalid command fails the whole call with
        // BusinessConsoleException and no device gets a push.
        if (!PatchServiceBridgeCommand.isValidCommand(command))
        {
            throw new BusinessConsoleException(String.format("Got illegal patch command [%s].", command));
        }

        // Only devices whose getAgent is true get a push; other devices in the list are skipped
        // silently. Each push carries the company, the device id, the PATCH endpoint service and
        // the raw command string.
        devices.stream()
                .filter(Device::getAgent)
                .map(ByteStringPersistable::getId)
                .forEach(deviceId ->
                        {
                            // The push carries the company the devices were loaded for.
                            devicePushService.pushServiceBridgeCommand(companyId, deviceId, EndpointService.PATCH, command);
                        });
    }

    /**
     * Loads every device of the caller-supplied company and pushes with that same company id, not
     * the session company used by the other two command operations.
     */
    @ServiceOperation
    public void commandForCompany(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
            String command)
    {
        List<Device> devices = deviceService.getByCompanyId(companyId);
        patchCommandForDevices(devices, command, companyId);
    }

    /**
     * Groups are looked up within the session company, and the push also uses the session company.
     */
    @ServiceOperation
    public void commandForGroups(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Group.class) ByteString[] groupIdList,
            String command)
    {
        List<Device> devices = deviceService.getByGroupIds(currentUserCompanyId(), Arrays.asList(groupIdList));
        patchCommandForDevices(devices, command);
    }

    /**
     * The session user's application account supplies a ShardAwareId whose raw id IdUtil converts
     * to the ByteString company id that PatchService and DeviceService take. It is read anew on
     * every operation and never cached.
     */
    private ByteString currentUserCompanyId()
    {
        ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
        return IdUtil.idAsByteString(applicationAccountId.getId());
    }

    /**
     * The AllDevices variants pass the caller-supplied company and the patch uids with no device
     * list and no session company.
     */
    @ServiceOperation
    public void deployAllDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                 String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        patchService.approveAllDevices(companyId, patchUids);
    }

    @ServiceOperation
    public void deployImmediatelyAllDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                 String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        patchService.approveToInstallImmediatelyAllDevices(companyId, patchUids);
    }

    @ServiceOperation
    public void doNotDeployAllDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                      String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        patchService.doNotApproveAllDevices(companyId, patchUids);
    }

    @ServiceOperation
    public void rollbackAllDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                                   String[] patchUidsArray)
    {
        List<String> patchUids = Arrays.asList(patchUidsArray);
        patchService.uninstallAllDevices(companyId, patchUids);
    }

    /**
     * Acknowledge variants type patch ids as UUID rather than the String uids used by deploy and
     * rollback.
     */
    @ServiceOperation
    public void acknowledge(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIdsArray,
                            UUID[] patchUidsArray)
    {
        List<UUID> patchUids = Arrays.asList(patchUidsArray);
        List<ByteString> deviceIds = Arrays.asList(devicesIdsArray);

        ByteString companyId = currentUserCompanyId();
        patchService.acknowledge(companyId, deviceIds, patchUids);
    }

    /**
     * Calls the single-argument acknowledge overload with the caller-supplied company; no patch or
     * device list is passed.
     */
    @ServiceOperation
    public void acknowledgeAllPatches(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId)
    {
        patchService.acknowledge(companyId);
    }

    @ServiceOperation
    public void acknowledgeAllDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) ByteString companyId,
                            UUID[] patchUidsArray)
    {
        List<UUID> patchUids = Arrays.asList(patchUidsArray);
        patchService.acknowledgeAllDevices(companyId, patchUids);
    }

    /**
     * Passes the device list and the session company to PatchService.acknowledgeAllPatches.
     */
    @ServiceOperation
    public void acknowledgeAllPatchesOnDevices(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString[] devicesIds)
    {
        ByteString companyId = currentUserCompanyId();
        List<ByteString> devices = Arrays.asList(devicesIds);
        patchService.acknowledgeAllPatches(companyId, devices);
    }
}
