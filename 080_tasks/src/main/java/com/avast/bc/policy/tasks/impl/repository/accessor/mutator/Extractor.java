/*
 * Shared helpers for the extractors. One maps a selection policy value onto a constant of an enum
 * class, and the other creates an object through its no-argument constructor.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.mutator;

import com.avast.bc.policy.value.SelectionPolicyValue;

import java.util.Arrays;

abstract class Extractor {

    Object newEnumConstant(Class<?> enumType, SelectionPolicyValue value) {
        String enumToken = value.leafValue();

        // Compares the leaf value with each constant's toString() ignoring case and takes the
        // first match. When nothing matches, it throws.
        return Arrays.stream(enumType.getEnumConstants())
                .filter(c -> c.toString().equalsIgnoreCase(enumToken))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("No constant '" + enumToken + "' fount for enum " + enumType));
    }

    static Object newInstance(Class<?> itemType) {
        try {
            return itemType.newInstance();
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException("Cannot instantiate parameters object.", exc);
        }
    }
}
