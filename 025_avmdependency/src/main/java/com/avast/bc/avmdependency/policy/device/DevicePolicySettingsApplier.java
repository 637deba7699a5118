/*
 * Merges a device management feature's compiled policy changes into the override value stored for
 * one endpoint setting, then writes the result back. applySetting loads the current
 * DeviceSettingValue through DeviceManagementPolicySettings. applyPolicySettings then rebuilds
 * that value branch by branch: services (VPN and patch, each with install and enable flags) and
 * restart options (eight fields). Each leaf evaluator asks PolicyChangesDisassemblers for the
 * value at one policy OID and keeps the stored value when the changes give none. A branch whose
 * leaves all end up null comes back as null rather than as an empty object, and these nulls carry
 * upward.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueRestartOptions;
import com.avast.bc.device.model.settings.DeviceSettingValueServiceConfiguration;
import com.avast.bc.device.model.settings.DeviceSettingValueServices;
import com.avast.bc.device.model.settings.RestartMode;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.service.PolicyChangesDisassemblers;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyNest;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link DevicePolicyApplier} using {@link DeviceManagementPolicySettings}
 */
@Named
public class DevicePolicySettingsApplier implements DevicePolicyApplier {
    private static Logger LOGGER = LoggerFactory.getLogger(DevicePolicySettingsApplier.class);

    /**
     * Source and sink of the stored overrides; applySetting uses this one instance both to read
     * the current value and to write the merged one.
     */
    private final DeviceManagementPolicySettings settingsService;
    private final ObjectMapper objectMapper;

    @Inject
    public DevicePolicySettingsApplier(DeviceManagementPolicySettings settingsService) {
        this.settingsService = settingsService;
        this.objectMapper = new ObjectMapper();
    }

    @Override
    public void applySetting(String endpointSettingId, CompanyOrigin origin, Brand brand, FeaturePolicy featurePolicy, List<PolicyBaseObject> compiledChanges) {
        LOGGER.debug("Apply device settings; origin [{}] brand [{}] device setting id [{}]", origin, brand, endpointSettingId);

        if (compiledChanges.isEmpty()) {
            LOGGER.debug("Nothing to apply to device settings; origin [{}] brand [{}] endpointSettingId [{}]", origin, brand, endpointSettingId);
            return;
        }

        ShardAwareId settingIdShardAware = ShardAwareId.fromString(endpointSettingId);
        ByteString settingId = settingIdShardAware.getId();
        DeviceSettingValue devicePolicyOverrides = settingsService.getSettingOverrides(settingId);

        // No stored overrides yet, so start from an empty value; every leaf evaluator then sees
        // null as its existing value and only values found in the changes get set.
        if (devicePolicyOverrides == null) {
            devicePolicyOverrides = new DeviceSettingValue();
        }

        DeviceSettingValue updatedOverrides = applyPolicySettings(featurePolicy, devicePolicyOverrides, compiledChanges);

        settingsService.updateSettingsOverrides(settingId, updatedOverrides);
    }

    /**
     * The default nest is read once here and handed to every leaf evaluator, so featurePolicy must
     * be non-null by this point.
     */
    private DeviceSettingValue applyPolicySettings(FeaturePolicy featurePolicy, DeviceSettingValue existing, List<PolicyBaseObject> changes) {
        PolicyNest nestDefault = featurePolicy.getDefaultsNest();
        DeviceSettingValueServices toSetServices = evaluateServices(featurePolicy, nestDefault, existing.getServices(), changes);
        DeviceSettingValueRestartOptions toSetRestartOptions = evaluateRestartOptions(featurePolicy, nestDefault, existing.getRestartOptions(), changes);

        // Either part may be null when none of its leaves has a value.
        return new DeviceSettingValue(toSetServices, toSetRestartOptions);
    }

    private DeviceSettingValueServices evaluateServices(FeaturePolicy featurePolicy, PolicyNest nestDefault, DeviceSettingValueServices existing, List<PolicyBaseObject> changes) {
        // The empty holder only lets the getters below return null; it is never written out
        // itself.
        if (existing == null) {
            existing = new DeviceSettingValueServices();
        }

        DeviceSettingValueServiceConfiguration toSetVpn = evaluateServiceVpn(featurePolicy, nestDefault, existing.getVpn(), changes);
        DeviceSettingValueServiceConfiguration toSetPatch = evaluateServicePatch(featurePolicy, nestDefault, existing.getPatch(), changes);

        // Example: no VPN or patch values are stored and the changes carry none of their OIDs, so
        // both configurations are null and the services part is null.
        if (toSetVpn == null && toSetPatch == null) {
            return null;
        }

        return new DeviceSettingValueServices(toSetVpn, toSetPatch);
    }

    private DeviceSettingValueServiceConfiguration evaluateServiceVpn(FeaturePolicy featurePolicy, PolicyNest nestDefault, DeviceSettingValueServiceConfiguration existing, List<PolicyBaseObject> changes) {
        if (existing == null) {
            existing = new DeviceSettingValueServiceConfiguration();
        }

        // Install and enable are evaluated independently, so a change at one OID leaves the other
        // flag at its stored value.
        Boolean toSetInstall = evaluateVpnInstall(featurePolicy, nestDefault, existing.getInstall(), changes);
        Boolean toSetEnable = evaluateVpnEnable(featurePolicy, nestDefault, existing.getEnable(), changes);

        // Null only when both flags are null; a configuration with just one flag set is kept, with
        // the other flag null.
        if (toSetInstall == null && toSetEnable == null) {
            return null;
        }

        return new DeviceSettingValueServiceConfiguration(toSetInstall, toSetEnable);
    }

    private DeviceSettingValueServiceConfiguration evaluateServicePatch(FeaturePolicy featurePolicy, PolicyNest nestDefault, DeviceSettingValueServiceConfiguration existing, List<PolicyBaseObject> changes) {
        // Same pattern as the VPN branch: a missing stored configuration becomes an empty holder
        // whose getters supply null.
        if (existing == null) {
            existing = new DeviceSettingValueServiceConfiguration();
        }

        Boolean toSetInstall = evaluatePatchInstall(featurePolicy, nestDefault, existing.getInstall(), changes);
        Boolean toSetEnable = evaluatePatchEnable(featurePolicy, nestDefault, existing.getEnable(), changes);

        if (toSetInstall == null && toSetEnable == null) {
            return null;
        }

        return new DeviceSettingValueServiceConfiguration(toSetInstall, toSetEnable);
    }

    private DeviceSettingValueRestartOptions evaluateRestartOptions(FeaturePolicy featurePolicy, PolicyNest nestDefault, DeviceSettingValueRestartOptions existing, List<PolicyBaseObject> changes) {
        // A missing stored value becomes an empty holder whose getters give null as the existing
        // value for each of the eight fields.
        if (existing == null) {
            existing = new DeviceSettingValueRestartOptions();
        }

        RestartMode toSetRestartMode = evaluateRestartMode(featurePolicy, nestDefault, existing.getRestartMode(), changes);
        Integer displaySystemCountDownMinutes = evaluateRestartDisplaySystemCountDownMinutes(featurePolicy, nestDefault, existing.getDisplaySystemCountDownMinutes(), changes);
        Integer displayDialogCountDownMinutes = evaluateRestartDisplayDialogCountDownMinutes(featurePolicy, nestDefault, existing.getDisplayDialogCountDownMinutes(), changes);
        Boolean toSetUserCanExtendTime = evaluateUserCanExtendTime(featurePolicy, nestDefault, existing.getUserCanExtendTime(), changes);
        Integer toSetUserExtendTime = evaluateUserExtendTime(featurePolicy, nestDefault, existing.getUserExtendTime(), changes);
        Integer toSetForceActionTime = evaluateForceActionTime(featurePolicy, nestDefault, existing.getForceActionTime(), changes);
        Boolean toSetAllowUserCancelForcedRestart = evaluateAllowUserCancelForcedRestart(featurePolicy, nestDefault, existing.getAllowUserCancelForcedRestart(), changes);
        Boolean toSetAllowUserCancelLogoffRestart = evaluateAllowUserCancelLogoffRestart(featurePolicy, nestDefault, existing.getAllowUserCancelLogoffRestart(), changes);

        // Null only when all eight fields are null; a single surviving field, say a stored force
        // action time of 30, keeps the whole restart options object with the other seven null.
        if (toSetRestartMode == null && displaySystemCountDownMinutes == null && displayDialogCountDownMinutes == null
            && toSetUserCanExtendTime == null && toSetUserExtendTime == null && toSetForceActionTime == null
            && toSetAllowUserCancelForcedRestart == null && toSetAllowUserCancelLogoffRestart == null) {
            return null;
        }

        return new DeviceSettingValueRestartOptions(toSetRestartMode, displaySystemCountDownMinutes, displayDialogCountDownMinutes, toSetUserCanExtendTime, toSetUserExtendTime, toSetForceActionTime, toSetAllowUserCancelForcedRestart, toSetAllowUserCancelLogoffRestart);
    }

    private RestartMode evaluateRestartMode(FeaturePolicy featurePolicy, PolicyNest nestDefault, RestartMode existing, List<PolicyBaseObject> changes) {
        // Unlike the other evaluators this reads a list value: the enum-to-binary-OID map from
        // DeviceSettingDefinitions is passed together with the parent OID "3.11.1", and every
        // entry in that map lies beneath it.
        Optional<RestartMode> maybeValue = PolicyChangesDisassemblers.disassembleList(featurePolicy, nestDefault, changes, "3.11.1", DeviceSettingDefinitions.mapDeviceRestartModeToOid);
        // An empty result means the changes hold no restart mode, so the stored mode, possibly
        // null, is kept.
        return maybeValue.orElse(existing);
    }

    private Integer evaluateRestartDisplaySystemCountDownMinutes(FeaturePolicy featurePolicy, PolicyNest nestDefault, Integer existing, List<PolicyBaseObject> changes) {
        Optional<Long> maybeValue = PolicyChangesDisassemblers.disassembleNumber(featurePolicy, nestDefault, changes, "3.11.2");
        // The disassembler yields a Long and intValue keeps only its low 32 bits, so an in-range
        // value such as 15 passes through unchanged while 4294967311 would also become 15.
        return maybeValue.map(Long::intValue).orElse(existing);
    }

    private Integer evaluateRestartDisplayDialogCountDownMinutes(FeaturePolicy featurePolicy, PolicyNest nestDefault, Integer existing, List<PolicyBaseObject> changes) {
        Optional<Long> maybeValue = PolicyChangesDisassemblers.disassembleNumber(featurePolicy, nestDefault, changes, "3.11.3");
        // Same Long-to-int narrowing as the system countdown; the stored value is kept when the
        // OID is absent from the changes.
        return maybeValue.map(Long::intValue).orElse(existing);
    }

    private Boolean evaluateUserCanExtendTime(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        // A Boolean from the changes replaces the stored flag, including turning true into false;
        // when the OID is absent the stored flag stays.
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.11.4");
        return maybeValue.orElse(existing);
    }

    private Integer evaluateUserExtendTime(FeaturePolicy featurePolicy, PolicyNest nestDefault, Integer existing, List<PolicyBaseObject> changes) {
        Optional<Long> maybeValue = PolicyChangesDisassemblers.disassembleNumber(featurePolicy, nestDefault, changes, "3.11.5");
        // Narrowed from Long to int the same way as the countdown minutes.
        return maybeValue.map(Long::intValue).orElse(existing);
    }

    private Integer evaluateForceActionTime(FeaturePolicy featurePolicy, PolicyNest nestDefault, Integer existing, List<PolicyBaseObject> changes) {
        Optional<Long> maybeValue = PolicyChangesDisassemblers.disassembleNumber(featurePolicy, nestDefault, changes, "3.11.6");
        // Narrowed from Long to int the same way as the countdown minutes; absence keeps the
        // stored time.
        return maybeValue.map(Long::intValue).orElse(existing);
    }

    private Boolean evaluateAllowUserCancelForcedRestart(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        // Same replace-or-keep rule as the other Boolean flags.
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.11.7");
        return maybeValue.orElse(existing);
    }

    private Boolean evaluateAllowUserCancelLogoffRestart(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.11.8");
        return maybeValue.orElse(existing);
    }

    private Boolean evaluatePatchInstall(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        // Patch flags use OIDs under "3.10.14" and VPN flags under "3.10.13"; in both, suffix 1
        // feeds install and suffix 2 feeds enable.
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.10.14.1");
        return maybeValue.orElse(existing);
    }

    private Boolean evaluatePatchEnable(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.10.14.2");
        return maybeValue.orElse(existing);
    }

    private Boolean evaluateVpnInstall(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        // Same replace-or-keep rule as the patch flags, on the VPN OIDs.
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.10.13.1");
        return maybeValue.orElse(existing);
    }

    private Boolean evaluateVpnEnable(FeaturePolicy featurePolicy, PolicyNest nestDefault, Boolean existing, List<PolicyBaseObject> changes) {
        Optional<Boolean> maybeValue = PolicyChangesDisassemblers.disassembleBoolean(featurePolicy, nestDefault, changes, "3.10.13.2");
        return maybeValue.orElse(existing);
    }
}
