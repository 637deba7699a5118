/*
 * Pairs an entity with the MetadataContext it was read in, as an immutable value whose equality
 * covers both parts.
 */
package com.avast.bc.legacy.importing.metadata.model;

import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Entity paired with its metadata context.
 *
 * @param <T> Type of the entity
 */
public final class MetadataEntity<T> {

            private final T entity;

            private final MetadataContext context;


            /**
             * Both arguments are asserted non-null, so equals, hashCode and toString call methods
             * on them without guards.
             */
            public MetadataEntity(MetadataContext context, T entity) {
                        ArgumentAssertion.mustNotBeNull(context, "Metadata context");
                        ArgumentAssertion.mustNotBeNull(entity, "Metadata entity");

                        this.context = context;
                        this.entity = entity;
            }

            public MetadataContext context() {
                        return context;
            }

            public T entity() {
                        return entity;
            }

            @Override
            public boolean equals(Object obj) {
                        if (this == obj) {
                                    return true;
                        }

                        // The type check ignores the type parameter because generics are erased at
                        // run time. Two instances with equal context and entity compare equal
                        // whatever T they were declared with.
                        if (!(obj instanceof MetadataEntity)) {
                                    return false;
                        }

                        MetadataEntity<?> that = (MetadataEntity<?>) obj;
                        if (!context().equals(that.context())) {
                                    return false;
                        }
                        return entity().equals(that.entity());
            }

            @Override
            public int hashCode() {
                        int result = 17;
                        result = (37 * result) + entity().hashCode();
                        // hashCode mixes entity before context while equals tests context first.
                        // The order differs, but both use the same two fields, so equal pairs
                        // still hash alike.
                        result = (37 * result) + context().hashCode();
                        return result;
            }

            @Override
            public String toString() {
                        return "MetadataEntity[" + context() + ", " + entity() + "]";
            }
}
