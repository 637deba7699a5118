/*
 * Persisted permission that keeps the base id, version and valid flag plus a name and description.
 * copy goes through the copy constructor. equals and hashCode combine the base fields with both
 * strings, so the record's version and valid flag take part in equality.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * A permission granted through a user's role: its id, its name (the permission string that the
 * authorization checks) and a description.
 */
public class Permission extends Persistable {

    private String name;
    private String description;

    public Permission() {
    }

    public Permission(ByteString id, String name, String description) {
        // Starts a new permission at version 0 and valid.
        super(id, 0L, true);
        this.name = name;
        this.description = description;
    }

    /**
     * Copies every field; String and ByteString are immutable, so the copy shares no mutable state.
     */
    public Permission(Permission other) {
        // Carries over id, version and valid as well, so the copy is equal to the original until
        // either is changed.
        super(other.id, other.version, other.valid);
        this.name = other.name;
        this.description = other.description;
    }

    @Override
    public Permission copy() {
        return new Permission(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(name, description);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The base check compares id, version and valid, so two loads of the same permission at
        // different versions are unequal.
        if (!super.equals(obj)) {
            return false;
        }
        Permission other = (Permission) obj;
        return Objects.equal(this.name, other.name) && Objects.equal(this.description, other.description);
    }

    @Override
    public String toString() {
        // Prints only id, name and description; version and valid are left out, unlike the base
        // class's toString.
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("name", name)
                .add("description", description)
                .toString();
    }
}
