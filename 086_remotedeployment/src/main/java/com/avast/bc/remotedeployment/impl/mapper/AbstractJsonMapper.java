/*
 * Base for the typed mappers that turn a value into JSON text and back through an injected Jackson
 * ObjectMapper; subclasses only fix the target class. A failure in either direction is rethrown as
 * a BusinessConsoleException naming the type.
 */
package com.avast.bc.remotedeployment.impl.mapper;

import com.avast.business.exception.BusinessConsoleException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Converts a value stored as JSON text in a remote deployment record, in both directions. Null
 * stays null.
 */
abstract class AbstractJsonMapper<T> {

    private final ObjectMapper objectMapper;
    /**
     * The target class for reading, whose simple name also labels the error messages.
     */
    private final Class<T> type;

    AbstractJsonMapper(ObjectMapper objectMapper, Class<T> type) {
        this.objectMapper = objectMapper;
        this.type = type;
    }

    public String map(T value) {
        if (value == null) {
            return null;
        }
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new BusinessConsoleException("Cannot write " + type.getSimpleName() + " as JSON.", e);
        }
    }

    public T map(String json) {
        // Empty text reads as null, the same as a missing value, so an empty column never reaches
        // Jackson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return objectMapper.readValue(json, type);
        } catch (IOException e) {
            throw new BusinessConsoleException("Cannot read " + type.getSimpleName() + " from JSON [" + json + "].", e);
        }
    }
}
