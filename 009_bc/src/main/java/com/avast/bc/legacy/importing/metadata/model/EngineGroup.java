/*
 * Value type for an engine group, which is either the default group or a named group with a
 * description. A group counts as default when built as such or when its name is null. Equals,
 * hashCode and toString all go through isDefault(), so any two default groups are equal whatever
 * their descriptions.
 */
package com.avast.bc.legacy.importing.metadata.model;

import java.util.Objects;

public final class EngineGroup {

    public static EngineGroup defaultGroup() { return new EngineGroup(null, null, true); }

    public static EngineGroup standardGroup(String name, String description) {
        return new EngineGroup(name, description, false);
    }

    private final String name;
    private final String description;
    /**
     * Boxed flag, and isDefault() treats a null value as false.
     */
    private final Boolean isDefault;

    private EngineGroup(String name, String description, Boolean isDefault) {
        this.name = name;
        this.description = description;
        this.isDefault = isDefault;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public boolean isDefault() {
        return name == null || (isDefault != null && isDefault);
    }

    @Override
    public String toString() {
        if (isDefault()) {
            return "EngineGroup[default]";
        }
        return "EngineGroup[" + name() + "," + description() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof EngineGroup)) {
            return false;
        }

        EngineGroup that = (EngineGroup) obj;
        if (this.isDefault()) {
            return that.isDefault();
        }

        if (that.isDefault()) {
            return false;
        }

        if (!Objects.equals(this.name(), that.name())) {
            return false;
        }

        return Objects.equals(this.description(), that.description());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + Objects.hash(this.name());
        // The description is dropped for default groups, matching equals, which ignores it there.
        // For example, standardGroup(null, "x") hashes the same as defaultGroup().
        result = result * 37 + Objects.hash(this.isDefault() ? null : this.description());
        result = result * 37 + Boolean.hashCode(this.isDefault());
        return result;
    }
}
