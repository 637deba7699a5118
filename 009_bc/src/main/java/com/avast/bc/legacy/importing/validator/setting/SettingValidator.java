/*
 * Checks one imported policy setting against ManagedSettings and turns a failed check into an
 * incident. The result holds no message on success and exactly one UnacceptableSettingIncident
 * otherwise, so callers can merge it with the other validators' message lists.
 */
package com.avast.bc.legacy.importing.validator.setting;

import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.UnacceptableSettingIncident;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;

import java.util.Collection;
import java.util.Collections;

public final class SettingValidator {

    private final ManagedSettings settings;

    public SettingValidator(ManagedSettings settings) {
        this.settings = settings;
    }

    public Collection<MetadataValidationMessage> validate(MetadataEntity<PolicyValue> setting) {
        // validateOmittingSystem does the actual rule checking; the description of its failed
        // result becomes the incident text.
        PolicyValueValidationResult validationResult = settings.validateOmittingSystem(setting.entity());
        if (validationResult.isSuccess()) {
            return Collections.emptyList();
        }
        final MetadataIncident incident = incident(setting, validationResult);
        return Collections.singletonList(incident);
    }

    /**
     * Wraps the setting's import context and value together with the failure description, so the
     * incident points back at the offending entry.
     */
    private MetadataIncident incident(MetadataEntity<PolicyValue> setting, PolicyValueValidationResult fault) {
        return new UnacceptableSettingIncident(setting.context(), setting.entity(), fault.description());
    }

}
