/*
 * Wraps a ValidationResult with an optional handle to stored data, present only when built through
 * successful. Status, extract, success flag and error messages are read straight from the wrapped
 * result. So getErrorMessages throws the same IllegalStateException when that result succeeded.
 */
package com.avast.bc.license.model;

import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Optional;

public class ValidatedDataResult {

    private final ValidationResult validationResult;
    private final Optional<DataHandle> dataHandle;

    /**
     * Private so only the two factories create instances; the null check covers both.
     */
    private ValidatedDataResult(ValidationResult validationResult, Optional<DataHandle> dataHandle) {
        ArgumentAssertion.mustNotBeNull(validationResult, "validationResult");
        this.validationResult = validationResult;
        this.dataHandle = dataHandle;
    }

    /**
     * Optional.of throws on a null handle, so a result made here always carries one.
     */
    public static ValidatedDataResult successful(ValidationResult validationResult, DataHandle dataHandle) {
        return new ValidatedDataResult(validationResult, Optional.of(dataHandle));
    }

    public static ValidatedDataResult withErrors(ValidationResult validationResult) {
        return new ValidatedDataResult(validationResult, Optional.empty());
    }

    public boolean isSuccess() {
        return validationResult.isSuccess();
    }

    public LicenseDefinition getExtract() {
        return validationResult.getExtract();
    }

    public LicenseFileStatus getStatus() {
        return validationResult.getStatus();
    }

    public List<String> getErrorMessages() {
        return validationResult.getErrorMessages();
    }

    public Optional<DataHandle> getDataHandle() {
        return dataHandle;
    }

}
