/*
 * Checks policy values against settings metadata looked up by path and platform.
 * validateAgainstMetadata first requires a platform, then dispatches on the value's concrete type.
 * Table headers must each have metadata, and every cell is then validated recursively. A simple
 * value must map to a simple-typed setting whose class accepts both the declared type and the held
 * object. A selection needs metadata for both its own path and the chosen item path. Each check
 * stops at the first failure and returns it.
 */
package com.avast.bc.policy.settings.impl.validation;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.DefaultPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;

import java.util.Optional;

final class SettingMetadataValidator {

    private final SettingsMetadata metadata;

    SettingMetadataValidator(SettingsMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Path-only check that ignores platform and value type; SettingValidatorImpl uses it in place
     * of the full metadata check when omitting system validation.
     */
    boolean isValidPolicyValuePath(PolicyValue setting) {
        return metadata.isValidPath(setting.path());
    }


    /**
     * Validates a setting against the metadata.
     */
    PolicyValueValidationResult validateAgainstMetadata(PolicyValue setting) {
        // Checked before the type dispatch because the metadata lookups below are keyed by the
        // value's platform.
        if (!setting.hasPlatform()) {
            return PolicyValueValidationResult.failure(setting, "No platform is present.");
        }

        if (setting instanceof TablePolicyValue) {
            return validateTableValue((TablePolicyValue) setting);
        } else if (setting instanceof SimplePolicyValue) {
            return validateSimpleValue((SimplePolicyValue) setting);
        } else if (setting instanceof SelectionPolicyValue) {
            return validateSelection((SelectionPolicyValue) setting);
        } else if (setting instanceof BlobPolicyValue) {
            // Blob and default values pass without any metadata lookup; a subtype not listed here
            // throws instead of returning a failure.
            return PolicyValueValidationResult.success();
        } else if(setting instanceof DefaultPolicyValue) {
            return PolicyValueValidationResult.success();
        } else {
            throw new IllegalArgumentException("Unexpected type of policy value to validateAgainstMetadata: " + setting);
        }
    }

    private PolicyValueValidationResult validateTableValue(TablePolicyValue value){
        // Fails on the first header that has no metadata for the table's platform; the message
        // names the whole table, not the header.
        PolicyValueValidationResult result = value.headers().filter(h -> !metadata(h.path(), value.platform()).isPresent())
                .map(h -> PolicyValueValidationResult.failure(value, "No metadata found for setting '" + value + "'. The setting is not suported"))
                .findFirst()
                .orElse(PolicyValueValidationResult.success());

        if(result.isFailure()){
            return result;
        }

        // Each cell goes back through validateAgainstMetadata, so a cell without its own platform
        // fails even when the table has one.
        for(TablePolicyValue.Row row : value.rowsList()){
            for(PolicyValue columnValue : row.cellsList()){
                result = validateAgainstMetadata(columnValue);
                if(result.isFailure()){
                    return result;
                }
            }
        }

        return PolicyValueValidationResult.success();
    }

    private PolicyValueValidationResult validateSimpleValue(SimplePolicyValue value){
        PolicyValuePath path = value.path();
        StationPlatform os = value.platform();
        Optional<SettingPathToOidMapping> maybeMapping = metadata(path, os);
        if(!maybeMapping.isPresent()){
            return PolicyValueValidationResult.failure(value, "No metadata found. The setting is not suported");
        }
        SettingPathToOidMapping mapping = maybeMapping.get();
        // A path mapped to a non-simple setting type is rejected before any class comparison.
        if(!mapping.isSimpleValueType()) {
            return PolicyValueValidationResult.failure(value, "Value of type " + mapping.getType() + " expected on path '" + mapping.getPath() + ".");
        }

        Class<?> valueClass = mapping.getSimpleValueClass();
        // Compares declared types: if the metadata class is Number, a value declaring Integer
        // passes, but metadata Integer with a declared Number fails.
        if (!valueClass.isAssignableFrom(value.valueType())) {
            return PolicyValueValidationResult.failure(value, "Incompatible type of setting. Expected: '" + mapping.getSimpleValueClass() + "'.");
        }

        // Then checks the held object itself, since the declared type does not guarantee it; a
        // null value fails here because isInstance(null) is false.
        if (!valueClass.isInstance(value.value())) {
            return PolicyValueValidationResult.failure(value, "Simple value on path '" + mapping.getPath() + "' is expected to be of type '" + mapping.getType() + ".");
        }

        return PolicyValueValidationResult.success();
    }

    private PolicyValueValidationResult validateSelection(SelectionPolicyValue value){
        Optional<SettingPathToOidMapping> maybeMetadata = metadata(value.path(), value.platform());
        if(!maybeMetadata.isPresent()){
            return PolicyValueValidationResult.failure(value, "No metadata found. Setting is not supported.");
        }

        // The selected item is itself a path and must have metadata on the same platform as the
        // selection.
        Optional<SettingPathToOidMapping> maybeItemMetadata = metadata(value.value(), value.platform());
        if(!maybeItemMetadata.isPresent()){
            return PolicyValueValidationResult.failure(value, "No metadata found for selection value '" + value.value().toCompactForm() + "'.");
        }

        return PolicyValueValidationResult.success();
    }

    private Optional<SettingPathToOidMapping> metadata(PolicyValuePath path, StationPlatform os) {
        return metadata.tryMap(path, os);
    }
}
