/*
 * A process-wide, static map from exception classes to their ErrorCode. configure replaces it with
 * an immutable copy, and lookups match the exact class only, with no superclass fallback.
 */
package com.avast.bc.common.exception;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class ErrorCodeRegistry {
    private static Map<Class<? extends ApplicationException>, ErrorCode> mappings;

    public static void configure(Map<Class<? extends ApplicationException>, ErrorCode> inputMappings) {
        mappings = ImmutableMap.copyOf(inputMappings);
    }

    /**
     * Calling this before configure throws NullPointerException because the map is still null. An
     * unregistered class throws IndexOutOfBoundsException.
     */
    public static ErrorCode getErrorCode(Class<?> clazz) throws IndexOutOfBoundsException {
        if (!mappings.containsKey(clazz)) {
            throw new IndexOutOfBoundsException(String.format("Application exception successor %s hasn't been registered!", clazz));
        }
        return mappings.get(clazz);
    }
}
