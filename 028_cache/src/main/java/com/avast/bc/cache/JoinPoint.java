package com.avast.bc.cache;

import java.lang.reflect.Method;

/**
 * The place of a method call that a {@link Pointcut} is tested against: the invoked method.
 */
public final class JoinPoint {

    private final Method method;

    public JoinPoint(final Method method) {
        if (method == null) {
            throw new IllegalArgumentException("Method must not be null.");
        }
        this.method = method;
    }

    public Method method() {
        return method;
    }

    public String methodName() {
        return method.getName();
    }

    @Override
    public String toString() {
        return "JoinPoint[" + method.getDeclaringClass().getName() + "." + method.getName() + "]";
    }
}
