package com.avast.bc.appservice.migration.fileimport.model;

import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Result of migration data validation.
 *
 * Contains success/failure results of the validation, user-friendly error/warning messages,
 * and data handle ID set in case of successful validation for subsequent import start.
 */
public class ValidatedDataResult {
    private final ValidationResult validationResult;
    /**
     * Present only for results built by successful(). Results from withErrors() always hold an
     * empty Optional.
     */
    private final Optional<DataHandle> dataHandle;

    private ValidatedDataResult(ValidationResult validationResult, Optional<DataHandle> dataHandle) {
        // Every getter reads from validationResult, so it must be present.
        ArgumentAssertion.mustNotBeNull(validationResult, "validationResult");
        this.validationResult = validationResult;
        this.dataHandle = dataHandle;
    }

    /**
     * Factory method for successful validation result.
     * @param validationResult Validation result from source service.
     * @param dataHandle Handle of the validated data.
     * @return New instance of data validation result with the provided data.
     */
    public static ValidatedDataResult successful(ValidationResult validationResult, DataHandle dataHandle) {
        // Optional.of rejects null, so a successful result cannot exist without a handle.
        return new ValidatedDataResult(validationResult, Optional.of(dataHandle));
    }

    /**
     * Factory method for unsuccessful validation result.
     * @param validationResult Validation result from source service.
     * @return New instance of data validation result with provided data.
     */
    public static ValidatedDataResult withErrors(ValidationResult validationResult) {
        return new ValidatedDataResult(validationResult, Optional.empty());
    }

    /**
     * Success comes from the validation result itself, not from whether a handle is present.
     */
    public boolean isSuccess() {
        return validationResult.isSuccess();
    }

    /**
     * Stations are reported as the engine count of the validation result.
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

    /**
     * Keeps only each message's description, in the same order. An empty message list gives an
     * empty list.
     */
    private List<String> validationMessagesToStrings(List<? extends MetadataValidationMessage> validationMessages) {
        return validationMessages.stream()
                .map(MetadataValidationMessage::description)
                .collect(Collectors.toList());
    }

    public Optional<DataHandle> getDataHandle() {
        return dataHandle;
    }
}
