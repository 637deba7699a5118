/*
 * Pairs uploaded file bytes with the validation result computed for them, so a later import can
 * reuse that result without validating again.
 */
package com.avast.bc.appservice.migration.fileimport.model;

import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Object that holds the data to be persisted and validation result.
 */
public class ValidatedSavedData {
    private final ByteString fileContent;
    private final ValidationResult validationResult;

    public ValidatedSavedData(ByteString fileContent, ValidationResult validationResult) {
        this.fileContent = fileContent;
        this.validationResult = validationResult;
    }

    public ByteString getFileContent() {
        return fileContent;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }

    /**
     * Equality and hash use only the file content, so two instances with the same bytes but
     * different validation results compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValidatedSavedData that = (ValidatedSavedData) o;
        return Objects.equals(fileContent, that.fileContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileContent);
    }
}
