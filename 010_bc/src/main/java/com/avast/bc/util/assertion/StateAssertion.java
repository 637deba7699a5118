/*
 * Same checks and messages as ArgumentAssertion but through Guava checkState, so a failure throws
 * IllegalStateException, signalling bad object state rather than a bad argument; there are no
 * array or Optional overloads.
 */
package com.avast.bc.util.assertion;

import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Collection;

public class StateAssertion {

    /**
     * Trimming makes whitespace-only strings fail the same as empty ones.
     */
    public static void mustNotBeNullOrEmpty(final String value, final String name) {
        Preconditions.checkState(value != null && !value.trim().isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value));
    }

    public static void mustNotBeNullOrEmpty(final ByteString value, final String name) {
        Preconditions.checkState(value != null && !value.isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value == null ? null : value.toStringUtf8()));
    }

    public static void mustNotBeNullOrEmpty(final Collection<?> value, final String name) {
        Preconditions.checkState(value != null && !value.isEmpty(),
            String.format("%s must not be null or empty. Current value: [%s].", name, value));
    }

    public static void mustNotBeNull(final Object value, final String name) {
        Preconditions.checkState(value != null, name + " must not be null.");
    }

    /**
     * Zero is accepted; for example -5 fails with "size must not be negative. Current value:
     * [-5]." when the name is "size".
     */
    public static void mustNotBeNegative(final long value, final String name) {
        Preconditions.checkState(value >= 0, String.format("%s must not be negative. Current value: [%s].", name, value));
    }

}
