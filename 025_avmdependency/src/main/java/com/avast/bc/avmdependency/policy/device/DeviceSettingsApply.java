/*
 * Carries the origin, the brand and the one device management feature entry picked from a map of
 * compiled changes, which DeviceSettingsApplier passes on to DevicePolicyApplier.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * DTO representing CG&I compiled changes for device management setting.
 */
public class DeviceSettingsApply {
    private final CompanyOrigin origin;
    private final Brand brand;
    private final FeaturePolicy featurePolicy;
    private final List<PolicyBaseObject> compiledChanges;

    /**
     * Takes the first entry whose feature policy belongs to DEVICE_MANAGEMENT; when several
     * entries match, which one wins depends on the map's iteration order.
     */
    public static DeviceSettingsApply build(CompanyOrigin origin, Brand brand, Map<FeaturePolicy, List<PolicyBaseObject>> changes) {
        Optional<Map.Entry<FeaturePolicy, List<PolicyBaseObject>>> maybePatch = changes.entrySet().stream()
                .filter(featureEntry -> featureEntry.getKey().getEndpointService() == FeaturePolicyService.DEVICE_MANAGEMENT)
                .findFirst();

        if (!maybePatch.isPresent()) {
            // No device management entry gives a null FeaturePolicy paired with an empty list;
            // DevicePolicySettingsApplier.applySetting turns that into an early return before the
            // null is used.
            return new DeviceSettingsApply(origin, brand, null, Collections.emptyList());
        }

        Map.Entry<FeaturePolicy, List<PolicyBaseObject>> entry = maybePatch.get();

        // The entry's list is stored as given, so an empty list here leads to the same early
        // return in the applier.
        return new DeviceSettingsApply(origin, brand, entry.getKey(), entry.getValue());
    }

    private DeviceSettingsApply(CompanyOrigin origin, Brand brand, FeaturePolicy featurePolicy, List<PolicyBaseObject> compiledChanges) {
        this.origin = origin;
        this.brand = brand;
        this.featurePolicy = featurePolicy;
        this.compiledChanges = compiledChanges;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public FeaturePolicy getFeaturePolicy() {
        return featurePolicy;
    }

    public List<PolicyBaseObject> getCompiledChanges() {
        return compiledChanges;
    }
}
