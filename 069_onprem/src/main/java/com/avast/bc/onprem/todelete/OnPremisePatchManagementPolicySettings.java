/*
 * Provides an injectable patch-policy settings bean whose three lookups return null for any
 * account or device and whose three update or delete operations return without doing anything. No
 * state is kept, so an update never changes what a later lookup returns.
 */
package com.avast.bc.onprem.todelete;

import com.avast.bc.patch.PatchManagementPolicySettings;
import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

@Named
public class OnPremisePatchManagementPolicySettings implements PatchManagementPolicySettings {
    @Override
    public PatchPolicySetting getSettingDefaults(final String accountKey) {
        return null;
    }

    @Override
    public PatchPolicySetting getSettingValues(final String deviceId) {
        return null;
    }

    @Override
    public PatchPolicySetting getSettingOverrides(final String deviceId) {
        return null;
    }

    /**
     * The update is discarded, so a following getSettingOverrides for the same device still
     * returns null.
     */
    @Override
    public void updateSettingOverrides(final String deviceId, final PatchPolicySetting update) {

    }

    @Override
    public void updateDeviceSettingsOverrides(final String accountKey, final List<ByteString> deviceIds, final PatchPolicySetting update) {

    }

    @Override
    public void deleteDeviceSettingsOverride(final String accountKey, final List<ByteString> deviceIds, final String pathToOverride) {

    }
}
