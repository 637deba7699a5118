package com.avast.bc.cache;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Key of a cached method call: the target object (by identity), the invoked method and the passed
 * arguments (by equals). Argument arrays are copied, so a caller changing its array later does not
 * change the key.
 */
final class MethodCallCacheKey {

    private final Object target;
    private final Method method;
    private final Object[] arguments;

    private MethodCallCacheKey(final Object target, final Method method, final Object[] arguments) {
        this.target = target;
        this.method = method;
        this.arguments = arguments == null ? new Object[0] : arguments.clone();
    }

    static MethodCallCacheKey fromMethodInvocation(final MethodInvocation methodInvocation) {
        return new MethodCallCacheKey(methodInvocation.target(), methodInvocation.method(), methodInvocation.arguments());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final MethodCallCacheKey that = (MethodCallCacheKey) o;
        return target == that.target && method.equals(that.method) && Arrays.deepEquals(arguments, that.arguments);
    }

    @Override
    public int hashCode() {
        int result = System.identityHashCode(target);
        result = 31 * result + method.hashCode();
        result = 31 * result + Arrays.deepHashCode(arguments);
        return result;
    }

    @Override
    public String toString() {
        return "MethodCallCacheKey[" + method.getName() + ", Arguments:" + Arrays.toString(arguments) + "]";
    }
}
