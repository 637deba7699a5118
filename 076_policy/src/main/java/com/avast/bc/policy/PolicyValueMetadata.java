package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;

/**
 * Informative object describing properties of policy items in the catalog.
 */
public interface PolicyValueMetadata {

    /**
     * Each type carries a lowercase name, which getName() returns.
     */
    enum Type {
        BOOLEAN("bool"),
        STRING("string"),
        NUMBER("number"),
        SELECTION("selection"),
        ITEM("item"),
        TABLE("table"),
        LIST("list");

        private final String name;

        private Type(final String name) {
            this.name = name;
        }

        /**
         * Name of the type.
         */
        public String getName() {
            return name;
        }
    }

    PolicyValuePath getPath();

    Type getType();

    /**
     * Platform on which the policy value exists.
     */
    StationPlatform getPlatform();

    /**
     * Human readable description of policy.
     */
    default String description() {
        return null;
    }

    /**
     * Oid of the policy, may be null.
     */
    default String getOid() {
        // Implementations that do not override this report no oid.
        return null;
    }

}
