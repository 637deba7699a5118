/*
 * Validates policy values in two stages. The first is a structural check against settings
 * metadata. The second converts the value into policy items, which the policy validator checks.
 * Full validation runs both stages; the omitting-system variants replace the first stage with a
 * check that the path exists. The collection methods validate each value independently and return
 * only failures, so an empty result means every value passed.
 */
package com.avast.bc.policy.settings.impl.validation;

import com.avast.bc.policy.settings.SettingValidator;
import com.avast.bc.policy.settings.core.PolicyValidator;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationFault;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationResult;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.impl.converter.SettingConversion;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SettingValidatorImpl implements SettingValidator {

    private final SettingConversion conversion;

    private final PolicyValidator policyValidator;

    private final SettingMetadataValidator againstMetadataValidator;

    @Inject
    public SettingValidatorImpl(SettingConversion conversion, PolicyValidator policyValidator, SettingsMetadata metadata) {
        this.conversion = conversion;
        this.policyValidator = policyValidator;
        // The metadata validator is built here from the injected metadata rather than injected
        // itself.
        this.againstMetadataValidator = new SettingMetadataValidator(metadata);
    }

    @Override
    public Collection<PolicyValueValidationResult> validate(Collection<PolicyValue> settings) {
        List<PolicyValueValidationResult> allResults = settings.stream()
                .map(this::validate)
                .collect(Collectors.toList());

        return allResults.stream().filter(PolicyValueValidationResult::isFailure).collect(Collectors.toList());
    }

    private PolicyValueValidationResult result(PolicyValue value, PolicyValidationResult policyResult) {
        if (policyResult.isSuccess()) {
            return PolicyValueValidationResult.success();
        } else {
            // All fault descriptions are joined with ".", so faults "A" and "B" become "A.B"; the
            // failure is attached to the whole original value.
            String description = policyResult.getFaults().stream()
                    .map(PolicyValidationFault::description)
                    .collect(Collectors.joining("."));

            return PolicyValueValidationResult.failure(value, description);
        }
    }

    public PolicyValueValidationResult validate(PolicyValue setting) {
        return validatePolicySetting(setting);
    }

    private PolicyValueValidationResult validatePolicySetting(PolicyValue setting) {
        // Metadata runs first so conversion only sees values whose paths, platforms and types
        // already match; a metadata failure returns without calling the policy validator.
        PolicyValueValidationResult metadataResult = againstMetadataValidator.validateAgainstMetadata(setting);
        //This stops when any value is invalid. Should we collect all validation failure causes?
        if (!metadataResult.isSuccess()) {
            return metadataResult;
        }

        PolicyValidationResult validationResult = validateValues(setting);

        return result(setting, validationResult);
    }

    private PolicyValidationResult validateValues(PolicyValue value){
        // One value may convert into several policy items, all checked in a single validator call.
        Collection<PolicyItem> items = conversion.convert(value);
        return policyValidator.validatePolicyItem(items);
    }

    @Override
    public PolicyValueValidationResult validateSettingOmittingSystem(PolicyValue setting) {
        // Only the path is checked here; platform presence and value types are not checked before
        // conversion.
        if(!againstMetadataValidator.isValidPolicyValuePath(setting)){
            return PolicyValueValidationResult.failure(setting, "Metadata not found. Unsupported setting.");
        }

        PolicyValidationResult validationResult = validateValues(setting);
        return result(setting, validationResult);
    }

    @Override
    public Collection<PolicyValueValidationResult> validateSettingsOmittingSystem(Collection<PolicyValue> settings){
        // One failure per failing setting, in input order.
        List<PolicyValueValidationResult> faults = settings.stream()
                .map(this::validateSettingOmittingSystem)
                .filter(PolicyValueValidationResult::isFailure)
                .collect(Collectors.toList());

        return faults.stream().filter(PolicyValueValidationResult::isFailure).collect(Collectors.toList());
    }
}
