/*
 * Serves as the entry point for managed settings, forwarding each call to one of four injected
 * components without logic of its own. Creation and updates go through builders obtained from
 * createSetting or updateSetting, which are saved by calling populate on the builder. Deletion and
 * default-setting creation go straight to the populator, reads go through the returned
 * SettingQuery, and metadata and single-value validation use their own components.
 */
package com.avast.bc.policy.settings;

import com.avast.bc.policy.settings.exception.SettingDeletionException;
import com.avast.bc.policy.settings.metadata.SettingMetadataPredicates;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ManagedSettings {
    private final SettingPopulator populator;
    private final SettingQuery query;
    private final SettingsMetadata metadata;
    private final SettingValidator validator;

    @Inject
    public ManagedSettings(SettingPopulator populator, SettingQuery query, SettingValidator validator, SettingsMetadata metadata) {
        this.populator = populator;
        this.query = query;
        this.validator = validator;
        this.metadata = metadata;
    }

    public Collection<? extends PolicyValueMetadata> metadata(String mask) {
        // Combines the all() predicate with a path match on the mask, so only metadata whose
        // setting path matches the mask is returned.
        return metadata.get(SettingMetadataPredicates.all().and(SettingMetadataPredicates.settingPathMatching(mask)));
    }

    public Collection<? extends PolicyValueMetadata> metadata() {
        return metadata("*");
    }

    /**
     * Checks by company and setting name, unlike the overload below, which checks a policy id.
     */
    public boolean exists(ByteString companyId, String name) {
        return populator.isSettingPopulated(companyId, name);
    }

    public boolean exists(ByteString policyId) {
        return populator.isPopulated(policyId);
    }

    public ManagedSettingBuilder createSetting() {
        return populator.newSetting();
    }

    /**
     * The returned builder has to be populated before anything is stored.
     */
    public ManagedSettingBuilder updateSetting(ByteString managedSettingId) {
        return populator.updateSetting(managedSettingId);
    }

    public void delete(ByteString managedSettingId) throws SettingDeletionException {
        populator.deleteSetting(managedSettingId);
    }

    public ManagedSetting createDefaultSetting(ByteString companyId) {
        return populator.populateDefault(companyId);
    }

    public SettingQuery query() {
        return query;
    }

    /**
     * Validates one value with the operating system conformity check left out.
     */
    public PolicyValueValidationResult validateOmittingSystem(PolicyValue setting) {
        return validator.validateSettingOmittingSystem(setting);
    }
}
