/*
 * Declares patch operations scoped to a company: reading scan results, catalogs, reports and
 * device sets, and changing patch approval state. Reads filtered by a ConstrainedQuery return
 * either a query result or a set of device ids. Change operations come in scopes: given devices
 * and patches, all devices for given patches, all patches for given devices or groups, or the
 * whole company. Companies, devices and groups are ByteString ids, while patches are String ids
 * except in acknowledge, which takes UUIDs.
 */
package com.avast.bc.patch;

import com.avast.bc.patch.model.dashboard.PatchStatusCounts;
import com.avast.bc.patch.model.dashboard.ScanAndDeployReport;
import com.avast.bc.patch.model.scan.Patch;
import com.avast.bc.patch.model.settings.PatchSettingProduct;
import com.avast.bc.patch.model.settings.PatchSettingProductFamily;
import com.avast.bc.patch.model.settings.PatchSettingVendor;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface PatchService {

    /**
     * Device id comes before company id here, unlike getPatchSeverityAndStatusCount and the
     * methods taking device lists, which put the company first.
     */
    ConstrainedQueryResult<Patch> getScanResultsByCompanyAndDeviceAndConstraint(ByteString deviceId, final ByteString companyId, ConstrainedQuery constrainedQuery);
    List<PatchSettingProductFamily> getPatchProductFamilyCatalog(ByteString companyId);
    List<PatchSettingProduct> getPatchProductCatalog(ByteString companyId);
    List<PatchSettingVendor> getPatchVendorCatalog(ByteString companyId);

    ScanAndDeployReport getScanAndDeployReport(ByteString companyId);

    List<PatchStatusCounts> getPatchSeverityAndStatusCount(ByteString companyId, ByteString deviceId);

    /**
     * Returns a Set, so each matching device id appears at most once.
     */
    Set<ByteString> getDevicesByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery constrainedQuery);

    void approve(ByteString companyId, List<ByteString> deviceIds, List<String> patchIds);

    void approveToInstallImmediatelyAllDevices(ByteString companyId, List<String> patchIds);

    void approveAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds);

    void approveToInstallImmediatelyAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds);

    void approveAllPatchesForGroups(ByteString companyId, List<ByteString> groups);

    void approveToInstallImmediatelyAllPatchesForGroups(ByteString companyId, List<ByteString> groups);

    void uninstallAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds);

    void doNotApproveAllPatchesForDevices(ByteString companyId, List<ByteString> deviceIds);

    void uninstallAllPatchesForGroups(ByteString companyId, List<ByteString> groups);

    void doNotApproveAllPatchesForGroups(ByteString companyId, List<ByteString> groups);

    void approveToInstallImmediately(ByteString companyId, List<ByteString> deviceIds, List<String> patchIds);

    void uninstall(ByteString companyId, List<ByteString> deviceIds, List<String> patchIds);

    void doNotApprove(ByteString companyId, List<ByteString> deviceIds, List<String> patchIds);

    void approveAllDevices(ByteString companyId, List<String> patchIds);

    void uninstallAllDevices(ByteString companyId, List<String> patchIds);

    void doNotApproveAllDevices(ByteString companyId, List<String> patchIds);

    /**
     * Patches are named by UUID here, unlike the String patch ids of the approve, uninstall and
     * do-not-approve methods.
     */
    void acknowledge(ByteString companyId, List<ByteString> deviceIds, List<UUID> patchesId);

    /**
     * Takes only the company, with no device or patch selection.
     */
    void acknowledge(ByteString companyId);

    void acknowledgeAllPatches(ByteString companyId, List<ByteString> deviceIds);

    void acknowledgeAllDevices(ByteString companyId, List<UUID> patchesId);

    void approveToInstallImmediatelyAllPatches(ByteString companyId);

    void approveAllPatches(ByteString companyId);

    void uninstallAllPatches(ByteString companyId);

    void doNotApproveAllPatches(ByteString companyId);
}
