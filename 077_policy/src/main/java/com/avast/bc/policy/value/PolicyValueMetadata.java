/*
 * Describes a policy value by path, type and platform. The optional OID, description and obsolete
 * flag default to null, null and false. The nested Type enum pairs each kind with a lowercase name
 * returned by getName.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;

public interface PolicyValueMetadata {

    PolicyValuePath getPath();
    Type getType();
    StationPlatform getPlatform();

    default String getOid() {
        return null;
    }

    default String description() {
        return null;
    }

    default boolean isObsolete() {
        return false;
    }

    enum Type {
        BOOLEAN("bool"),
        STRING("string"),
        NUMBER("number"),
        SELECTION("selection"),
        ITEM("item"),
        TABLE("table"),
        LIST("list"),
        BLOB("blob"),
        OBJECT("object");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
