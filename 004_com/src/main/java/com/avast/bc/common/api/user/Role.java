/*
 * Immutable role that Jackson can build from JSON: the @JsonCreator constructor binds the id, name
 * and description properties by name, so no setters or default constructor are needed. Equality
 * and hashing cover all three fields, and toString renders the binary id through IdUtil.idAsString
 * instead of the raw ByteString.
 */
package com.avast.bc.common.api.user;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * A user's role as shown to callers: its id, name and description.
 */
public class Role {

    private final ByteString id;
    private final String name;
    private final String description;

    @JsonCreator
    public Role(@JsonProperty("id") ByteString id, @JsonProperty("name") String name, @JsonProperty("description") String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public ByteString getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Role role = (Role) o;
        // All three fields count, so two roles with the same id but a changed name or description
        // are unequal, and one set can hold both.
        return Objects.equals(id, role.id) && Objects.equals(name, role.name) && Objects.equals(description, role.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, description);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("name", name)
                .add("description", description)
                .toString();
    }
}
