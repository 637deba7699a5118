/*
 * Stateless static guards for method arguments; each message names the argument and most echo its
 * current value, so a caller such as Aggregator can reject a null type or element with one call.
 */
package com.avast.bc.util.assertion;

import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

/**
 * {@code ArgumentAssertion} provides different types of assertion for method arguments. Each method checks the value of a method
 * argument and throws {@link IllegalArgumentException} (see {@link com.google.common.base.Preconditions#checkArgument(boolean, Object)})
 * with a descriptive message if the check fails.
 */
public final class ArgumentAssertion {

    /**
     * The value is trimmed first, so a whitespace-only string like "  " fails as empty and prints
     * Current value: [  ].
     */
    public static void mustNotBeNullOrEmpty(final String value, final String name) {
        Preconditions.checkArgument(value != null && !value.trim().isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value));
    }

    /**
     * The bytes are decoded as UTF-8 only to display them in the message; null prints as [null].
     */
    public static void mustNotBeNullOrEmpty(final ByteString value, final String name) {
        Preconditions.checkArgument(value != null && !value.isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value == null ? null : value.toStringUtf8()));
    }

    public static void mustNotBeNullOrEmpty(final Collection<?> value, final String name) {
        Preconditions.checkArgument(value != null && !value.isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value));
    }

    /**
     * Arrays.toString renders the contents in brackets, so an empty array reports Current value:
     * [[]].
     */
    public static void mustNotBeNullOrEmpty(final Object[] value, final String name) {
        Preconditions.checkArgument(value != null && value.length > 0,
            String.format("%s must not be null or empty. Current value: [%s].", name, Arrays.toString(value)));
    }

    public static void mustNotBeNull(final Object value, final String name) {
        Preconditions.checkArgument(value != null, name + " must not be null.");
    }

    /**
     * The Optional itself must not be null, since isPresent is called on it directly and a null
     * reference throws NullPointerException.
     */
    public static void mustBePresent(final Optional<?> value, final String name) {
        Preconditions.checkArgument(value.isPresent(), name + " must be present.");
    }

    /**
     * Zero passes; for example -1 fails with "count must not be negative. Current value: [-1]."
     * when the name is "count".
     */
    public static void mustNotBeNegative(final long value, final String name) {
        Preconditions.checkArgument(value >= 0, String.format("%s must not be negative. Current value: [%s].", name, value));
    }

}
