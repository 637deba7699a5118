/*
 * Runs a caller-supplied block so that any Exception it throws is logged at error level and
 * swallowed rather than passed on. The void variant just returns, and the typed variant returns
 * its result wrapped in an Optional. Throwables that are not Exceptions, such as Errors, still
 * propagate.
 */
package com.avast.bc.common;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SafeExecution {

    private static final Logger LOGGER = LoggerFactory.getLogger(SafeExecution.class);

    public static void unchecked(final Block block) {
        try {
            block.perform();
        } catch (Exception exc) {
            LOGGER.error("An error occurred during execution of a block of code.", exc);
        }
    }

    public static <T> Optional<T> unchecked(final TypedBlock<T> block) {
        try {
            T result = block.perform();
            // A null result and a caught failure both yield an empty Optional, so callers cannot
            // tell the two apart.
            return Optional.ofNullable(result);
        } catch (Exception exc) {
            LOGGER.error("An error occurred during execution of a block of code.", exc);
            return Optional.empty();
        }
    }

    public static interface Block {

        void perform() throws Exception;
    }

    public static interface TypedBlock<T> {

        T perform() throws Exception;
    }
}
