package com.avast.bc.web.jsonrpc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.lang.reflect.Method;

/**
 * Describes one operation of a remote service: the Java method that runs it and the name under
 * which clients call it.
 */
public class ServiceOperationDescriptor {

    private final Method method;

    /**
     * Null until initialize().
     */
    private String name;

    public ServiceOperationDescriptor(Method method) {
        this.method = method;
    }

    /**
     * Takes the name from the method's ServiceOperation annotation when it sets one, otherwise the
     * method's own name.
     */
    public void initialize() {
        ServiceOperation serviceOperation = method.getAnnotation(ServiceOperation.class);
        if (serviceOperation != null && !serviceOperation.name().isEmpty()) {
            name = serviceOperation.name();
        } else {
            name = method.getName();
        }
    }

    public String getName() {
        return name;
    }

    public Method getMethod() {
        return method;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(method);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equal(method, ((ServiceOperationDescriptor) obj).method);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", name).add("method", method).toString();
    }
}
