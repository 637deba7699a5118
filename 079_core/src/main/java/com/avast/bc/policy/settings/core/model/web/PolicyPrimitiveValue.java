/*
 * A PolicyValue holding one typed value; type() exposes T at run time, and package-private
 * constructors confine subclasses to this package.
 */
package com.avast.bc.policy.settings.core.model.web;

public abstract class PolicyPrimitiveValue<T> extends PolicyValue {

    PolicyPrimitiveValue() {
    }

    PolicyPrimitiveValue(final PolicyValue other) {
        super(other);
    }

    abstract public T getValue();

    abstract public void setValue(final T value);

    abstract public Class<T> type();
}
