/*
 * Base for the view mappers in which both directions throw a RuntimeException until a subclass
 * overrides them, so a conversion that has not been written fails at once instead of returning
 * null.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view;

public abstract class AbstractPolicyModelViewMapper<V, M> implements PolicyModelViewMapper<V, M> {

    @Override
    public V mapToView(M model) {
        throw new RuntimeException("mapToView is not implemented");
    }

    @Override
    public M mapToModel(V view) {
        throw new RuntimeException("mapToModel is not implemented");
    }
}
