/*
 * Turns one DeviceSettingValue into a flat list of policy objects keyed by dotted OID strings,
 * adding one object for each field that is set. VPN and patch service flags go under 3.10.13 and
 * 3.10.14, with suffix 1 for install and 2 for enable, and restart options go under 3.11.1 to
 * 3.11.8. Null fields are skipped instead of being written with a default, so the list holds only
 * values the setting carries and may be empty.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueRestartOptions;
import com.avast.bc.device.model.settings.DeviceSettingValueServiceConfiguration;
import com.avast.bc.device.model.settings.DeviceSettingValueServices;
import com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers;
import com.avast.bc.proto.Policy;

import java.util.ArrayList;
import java.util.List;

class DeviceSettingsToPolicyBaseObjectCompiler {

    static List<Policy.PolicyBaseObject> compile(
            DeviceSettingValue devicePolicySetting) {
        List<Policy.PolicyBaseObject> compiled = new ArrayList<>();
        DeviceSettingValueServices services = devicePolicySetting.getServices();
        if (services != null) {
            DeviceSettingValueServiceConfiguration vpn = services.getVpn();
            if (vpn != null) {
                if (vpn.getEnable() != null) {
                    compiled.add(compileServiceEnabledVpn(vpn.getEnable()));
                }
                if (vpn.getInstall() != null) {
                    compiled.add(compileServiceInstallVpn(vpn.getInstall()));
                }
            }
            DeviceSettingValueServiceConfiguration patch = services.getPatch();
            if (patch != null) {
                if (patch.getEnable() != null) {
                    compiled.add(compileServiceEnabledPatch(patch.getEnable()));
                }
                if (patch.getInstall() != null) {
                    compiled.add(compileServiceInstallPatch(patch.getInstall()));
                }
            }
        }
        // Restart entries are appended after the service entries and never interleaved with them.
        if (devicePolicySetting.getRestartOptions() != null) {
            compiled.addAll(compileDeviceRestart(devicePolicySetting.getRestartOptions()));
        }
        return compiled;
    }

    /**
     * Each of the four service helpers differs only in its OID: enable writes leaf 2 and install
     * writes leaf 1 under the service's node.
     */
    private static Policy.PolicyBaseObject compileServiceEnabledVpn(Boolean enabled) {
        return PolicyDefaultsAssemblers.assembleBoolean("3.10.13.2", enabled);
    }

    private static Policy.PolicyBaseObject compileServiceInstallVpn(Boolean install) {
        return PolicyDefaultsAssemblers.assembleBoolean("3.10.13.1", install);
    }

    private static Policy.PolicyBaseObject compileServiceEnabledPatch(Boolean enabled) {
        return PolicyDefaultsAssemblers.assembleBoolean("3.10.14.2", enabled);
    }

    private static Policy.PolicyBaseObject compileServiceInstallPatch(Boolean install) {
        return PolicyDefaultsAssemblers.assembleBoolean("3.10.14.1", install);
    }

    /**
     * Each of the eight restart fields maps to its own OID from 3.11.1 to 3.11.8, and null fields
     * are left out. The countdown and time values are written as ints, and the user permission
     * flags are written as booleans.
     */
    private static List<Policy.PolicyBaseObject> compileDeviceRestart(DeviceSettingValueRestartOptions restartOptions) {
        List<Policy.PolicyBaseObject> compiled = new ArrayList<>();
        if (restartOptions.getRestartMode() != null) {
            // The restart mode is written as a list value, translated through the mode-to-OID
            // mapping in DeviceSettingDefinitions rather than stored as raw text.
            compiled.add(PolicyDefaultsAssemblers.assembleList("3.11.1", restartOptions.getRestartMode(),
                    DeviceSettingDefinitions.mapDeviceRestartModeToOid));
        }
        if (restartOptions.getDisplaySystemCountDownMinutes() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleInt("3.11.2", restartOptions.getDisplaySystemCountDownMinutes()));
        }
        if (restartOptions.getDisplayDialogCountDownMinutes() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleInt("3.11.3", restartOptions.getDisplayDialogCountDownMinutes()));
        }
        if (restartOptions.getUserCanExtendTime() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleBoolean("3.11.4", restartOptions.getUserCanExtendTime()));
        }
        if (restartOptions.getUserExtendTime() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleInt("3.11.5", restartOptions.getUserExtendTime()));
        }
        if (restartOptions.getForceActionTime() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleInt("3.11.6", restartOptions.getForceActionTime()));
        }
        if (restartOptions.getAllowUserCancelForcedRestart() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleBoolean("3.11.7", restartOptions.getAllowUserCancelForcedRestart()));
        }
        if (restartOptions.getAllowUserCancelLogoffRestart() != null) {
            compiled.add(PolicyDefaultsAssemblers.assembleBoolean("3.11.8", restartOptions.getAllowUserCancelLogoffRestart()));
        }
        return compiled;
    }

}
