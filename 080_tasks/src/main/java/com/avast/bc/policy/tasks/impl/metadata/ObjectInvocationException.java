/*
 * Unchecked exception raised when a reflective getter or setter call fails, keeping the target
 * instance and the method that was being invoked.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import java.lang.reflect.Method;

public class ObjectInvocationException extends RuntimeException {

    private final Object instance;
    private final Method method;

    public ObjectInvocationException(final Object instance, final Method method) {
        this.instance = instance;
        this.method = method;
    }

    /**
     * Returns the instance the call was made on.
     */
    public Object getProperty() {
        return instance;
    }

    public Method getMethod() {
        return method;
    }
}
