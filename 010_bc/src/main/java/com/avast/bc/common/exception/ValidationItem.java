package com.avast.bc.common.exception;

import java.io.Serializable;

/**
 * One failed validation: the name of the field and the message that tells what is wrong with it.
 * Items are fixed once created.
 */
public class ValidationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private final String message;

    public ValidationItem(String fieldName, String message) {
        this.fieldName = fieldName;
        this.message = message;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ValidationItem{" +
                "fieldName='" + fieldName + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
