/*
 * Declares the calls the patch service makes to the backing patch system. Every method takes an
 * account key first, which PatchServiceImpl resolves from a company id. Some also take device ids,
 * patch ids or a paged query. The calls cover per-device patch statuses, approval actions at
 * several scopes, acknowledgements, catalogs and dashboard counts.
 */
package com.avast.bc.patch.connector;

import com.avast.bc.patch.OpenStackQuery;
import com.avast.bc.patch.OpenStackResult;
import com.avast.bc.patch.model.dashboard.PatchStatusCounts;
import com.avast.bc.patch.model.dashboard.ScanAndDeployReport;
import com.avast.bc.patch.model.deploy.ApprovalActionType;
import com.avast.bc.patch.model.scan.DevicePatch;
import com.avast.bc.patch.model.scan.Patch;
import com.avast.bc.patch.model.settings.PatchSettingProduct;
import com.avast.bc.patch.model.settings.PatchSettingProductFamily;
import com.avast.bc.patch.model.settings.PatchSettingVendor;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface PatchProvider {
    /**
     * Returns one page of a device's patches as the query selects it; the result carries the
     * elements and a total count.
     */
    OpenStackResult<Patch> getPatchStatusesByDevice(
            String accountKey, ByteString deviceId, OpenStackQuery query);

    List<DevicePatch> getDevicePatchPairsByPatch(String accountKey, String patchUid);

    /**
     * Approval scopes: this overload targets the listed patches on the listed devices, the next
     * all patches on the given devices, then the whole account, then the listed patches on every
     * device.
     */
    void setApproval(String accountKey, List<ByteString> deviceIds,
                     List<String> patchUid, ApprovalActionType status);

    void setApproval(String accountKey, List<ByteString> deviceIds, ApprovalActionType status);

    void setApproval(String accountKey, ApprovalActionType status);

    void setApprovalAllDevices(String accountKey, ApprovalActionType status, List<String> patchUids);

    /**
     * Patch ids are UUIDs here but Strings in the approval calls, so callers pass different id
     * forms to the two families.
     */
    void acknowledge(String accountKey, List<ByteString> deviceIds, List<UUID> patchUid);

    void acknowledge(String accountKey, List<UUID> patchUids);

    void acknowledge(String accountKey);

    void acknowledgeAllPatches(String accountKey, List<ByteString> devices);

    List<PatchSettingProductFamily> getPatchProductFamilyCatalog(String accountKey);

    List<PatchSettingProduct> getPatchProductCatalog(String accountKey);

    List<PatchSettingVendor> getPatchVendorCatalog(String accountKey);

    ScanAndDeployReport getScanAndDeployReport(String accountKey);

    List<PatchStatusCounts> getPatchSeverityAndStatusCount(String accountKey, ByteString deviceId);

    /**
     * Device ids come back as UUIDs; PatchServiceImpl converts them to ByteString before returning
     * them.
     */
    Set<UUID> getDevices(String accountKey, OpenStackQuery query);
    
}
