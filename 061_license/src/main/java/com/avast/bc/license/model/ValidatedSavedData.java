/*
 * Pairs raw license file bytes with the result of validating them.
 */
package com.avast.bc.license.model;

import com.google.protobuf.ByteString;

import java.util.Objects;

public class ValidatedSavedData {
    private final ByteString fileContent;
    private final ValidationResult validationResult;

    /**
     * Neither argument is checked; Objects.equals and Objects.hash cope with null content.
     */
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
     * Equality and hashCode use only fileContent, so two instances with the same bytes but
     * different validation results are equal and collide in sets or maps.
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
