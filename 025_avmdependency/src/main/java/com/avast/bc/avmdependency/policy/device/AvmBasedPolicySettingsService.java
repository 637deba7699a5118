/*
 * Looks up a device policy record by id and returns its stored overrides, substituting a new empty
 * value when the record has none. When the compiled change list is empty, those overrides are
 * returned as they are.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.model.settings.PolicySettingsValue;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.proto.Policy;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@Deprecated
public class AvmBasedPolicySettingsService {

    private static Logger LOGGER = LoggerFactory.getLogger(AvmBasedPolicySettingsService.class);

    private final DevicePolicyDao devicePolicyDao;

    @Inject
    public AvmBasedPolicySettingsService(DevicePolicyDao devicePolicyDao) {
        this.devicePolicyDao = devicePolicyDao;
    }

    public PolicySettingsValue getUpdatedOverrides(ByteString devicePolicyId, FeaturePolicy featurePolicy,
            List<Policy.PolicyBaseObject> compiledChanges) {
        // The record lookup runs first, so it happens even when compiledChanges is empty.
        DevicePolicyRecord devicePolicy = devicePolicyDao.getCheckExists(devicePolicyId);

        PolicySettingsValue overrides = devicePolicy.getOverrides();
        // A record without overrides yields a fresh PolicySettingsValue, so this path never hands
        // null to the caller.
        if (overrides == null) {
            overrides = new PolicySettingsValue();
        }

        // An empty change list short-circuits here and skips applyPolicySettings, returning the
        // stored or fresh overrides.
        if (compiledChanges.isEmpty()) {
            return overrides;
        }

        return applyPolicySettings(featurePolicy, overrides, compiledChanges);
    }

    private PolicySettingsValue applyPolicySettings(FeaturePolicy featurePolicy, PolicySettingsValue existing,
            List<Policy.PolicyBaseObject> changes) {
        // Changes are not applied; an empty value is returned
        return new PolicySettingsValue();
    }
}
