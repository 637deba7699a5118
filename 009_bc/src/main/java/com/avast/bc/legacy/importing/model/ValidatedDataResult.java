/*
 * Wraps the outcome of validating imported data together with a handle to the stored data, which
 * is present only when the data was accepted. The two factories are the only way to build one:
 * successful pairs a result with a handle, and withErrors leaves the handle empty. The getters
 * forward to ValidationResult and turn its error and warning messages into their description
 * strings.
 */
package com.avast.bc.legacy.importing.model;

import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ValidatedDataResult {
    private final ValidationResult validationResult;
    private final Optional<DataHandle> dataHandle;

    private ValidatedDataResult(ValidationResult validationResult, Optional<DataHandle> dataHandle) {
        // A null result is refused here, because every getter below dereferences it.
        ArgumentAssertion.mustNotBeNull(validationResult, "validationResult");
        this.validationResult = validationResult;
        this.dataHandle = dataHandle;
    }

    public static ValidatedDataResult successful(ValidationResult validationResult, DataHandle dataHandle) {
        // Optional.of rejects null, so callers must pass a real handle when validation succeeds.
        return new ValidatedDataResult(validationResult, Optional.of(dataHandle));
    }

    public static ValidatedDataResult withErrors(ValidationResult validationResult) {
        return new ValidatedDataResult(validationResult, Optional.empty());
    }

    public boolean isSuccess() {
        return validationResult.isSuccess();
    }

    /**
     * The station count is the engine count taken from the validation result.
     */
    public int getStationCount() {
        return validationResult.engineCount();
    }

    public int getGroupCount() {
        return validationResult.groupCount();
    }

    public List<String> getValidationErrors() {
        return validationMessagesToStrings(validationResult.errors());
    }

    public List<String> getValidationWarnings() {
        return validationMessagesToStrings(validationResult.warnings());
    }

    private List<String> validationMessagesToStrings(List<? extends MetadataValidationMessage> validationMessages) {
        return validationMessages.stream()
            .map(MetadataValidationMessage::description)
            .collect(Collectors.toList());
    }

    public Optional<DataHandle> getDataHandle() {
        return dataHandle;
    }

}
