/*
 * Pairs the raw bytes of an imported file with the result of validating them; both are fixed at
 * construction.
 */
package com.avast.bc.legacy.importing.model;

import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.google.protobuf.ByteString;

import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValidatedSavedData that = (ValidatedSavedData) o;
        // Equality and hashCode use only the file content, so two instances with the same bytes
        // are equal even when their validation results differ.
        return Objects.equals(fileContent, that.fileContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileContent);
    }
}
