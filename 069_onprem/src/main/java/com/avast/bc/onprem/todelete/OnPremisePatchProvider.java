/*
 * Answers every patch query with no data and accepts every approval or acknowledgement request
 * without acting on it. The query methods return null, except getDevices, which returns an empty
 * set. Because nothing is stored, the order in which these methods are called has no effect on
 * their results.
 */
package com.avast.bc.onprem.todelete;

import com.avast.bc.patch.OpenStackQuery;
import com.avast.bc.patch.OpenStackResult;
import com.avast.bc.patch.connector.PatchProvider;
import com.avast.bc.patch.model.dashboard.PatchStatusCounts;
import com.avast.bc.patch.model.dashboard.ScanAndDeployReport;
import com.avast.bc.patch.model.deploy.ApprovalActionType;
import com.avast.bc.patch.model.scan.DevicePatch;
import com.avast.bc.patch.model.scan.Patch;
import com.avast.bc.patch.model.settings.PatchSettingProduct;
import com.avast.bc.patch.model.settings.PatchSettingProductFamily;
import com.avast.bc.patch.model.settings.PatchSettingVendor;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Named;

@Named
public class OnPremisePatchProvider implements PatchProvider {
    @Override
    public OpenStackResult<Patch> getPatchStatusesByDevice(final String accountKey, final ByteString deviceId, final OpenStackQuery query) {
        // The result is null rather than an empty OpenStackResult, so any code that reads it
        // receives no result object at all.
        return null;
    }

    @Override
    public List<DevicePatch> getDevicePatchPairsByPatch(final String accountKey, final String patchUid) {
        return null;
    }

    /**
     * All three setApproval overloads and setApprovalAllDevices ignore the account, device list,
     * patch list, filter and action they receive; nothing is recorded for later queries.
     */
    @Override
    public void setApproval(final String accountKey, final List<ByteString> deviceIds, final List<String> patchIds, final ApprovalActionType action) {

    }

    @Override
    public void setApproval(final String accountKey, final List<ByteString> deviceIds, final ApprovalActionType action) {

    }

    @Override
    public void setApproval(final String accountKey, final ApprovalActionType action) {

    }

    @Override
    public void setApprovalAllDevices(final String accountKey, final ApprovalActionType action, final List<String> filterPatch) {

    }

    /**
     * The acknowledge overloads and acknowledgeAllPatches likewise drop their arguments, whether
     * given device ids, patch UUIDs or only the account key.
     */
    @Override
    public void acknowledge(final String accountKey, final List<ByteString> deviceIds, final List<UUID> patchIds) {

    }

    @Override
    public void acknowledge(final String accountKey, final List<UUID> patchIds) {

    }

    @Override
    public void acknowledge(final String accountKey) {

    }

    @Override
    public void acknowledgeAllPatches(final String accountKey, final List<ByteString> deviceIds) {

    }

    /**
     * The product family, product and vendor catalogs all return null rather than empty lists.
     */
    @Override
    public List<PatchSettingProductFamily> getPatchProductFamilyCatalog(final String accountKey) {
        return null;
    }

    @Override
    public List<PatchSettingProduct> getPatchProductCatalog(final String accountKey) {
        return null;
    }

    @Override
    public List<PatchSettingVendor> getPatchVendorCatalog(final String accountKey) {
        return null;
    }

    @Override
    public ScanAndDeployReport getScanAndDeployReport(final String accountKey) {
        return null;
    }

    @Override
    public List<PatchStatusCounts> getPatchSeverityAndStatusCount(final String accountKey, final ByteString deviceId) {
        return null;
    }

    @Override
    public Set<UUID> getDevices(final String accountKey, final OpenStackQuery openStackQuery) {
        // Collections.emptySet() is a shared immutable set, so adding to it throws
        // UnsupportedOperationException.
        return Collections.emptySet();
    }
}
