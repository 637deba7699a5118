/*
 * Finds a class's accessor for a bean property by comparing method names case-insensitively
 * against "GET" or "SET" plus the upper-cased property, searching only methods declared on the
 * class itself.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public final class BeanIntrospection {

    public static Method lookupGetterPropertyMethod(Class<?> type, String property) {
        String expectedName = "GET" + property.toUpperCase(Locale.ENGLISH);
        return lookupMethod(type, expectedName);
    }

    public static Method lookupSetterPropertyMethod(Class<?> type, String property) {
        String expectedName = "SET" + property.toUpperCase(Locale.ENGLISH);
        return lookupMethod(type, expectedName);
    }

    /**
     * Throws IllegalStateException when nothing matches; if several declared methods match, the
     * first in the reflection array wins, e.g. "GETSCANTYPE" matches both getScanType and
     * getscantype.
     */
    private static Method lookupMethod(Class<?> type, String methodName) {
        return Arrays.stream(type.getDeclaredMethods())
                .filter(m -> m.getName().toUpperCase(Locale.ENGLISH).equals(methodName))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No property " + methodName + " found on class " + type));
    }
}
