/*
 * Holds a mutable pair of a Long id and an operation type, set through the no-argument constructor
 * and setters, the two-argument constructor, or the nested Builder. Equality and hashing cover
 * both fields, and applyWith copies only the non-null fields of another instance onto this one.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

public class AvastBusinessChestItem {

    /**
     * Boxed Long, so null means unset and applyWith skips it; unboxing a null id into a long would
     * throw NullPointerException.
     */
    private Long id;

    private AvastBusinessChestOperType type;

    public AvastBusinessChestItem() {
    }

    public AvastBusinessChestItem(Long id,
                                  AvastBusinessChestOperType type) {
        this.id = id;
        this.type = type;
    }

    private AvastBusinessChestItem(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AvastBusinessChestOperType getType() {
        return type;
    }

    public void setType(AvastBusinessChestOperType type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id,
                type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses a getClass() comparison rather than instanceof, so instances of different classes
        // are never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AvastBusinessChestItem that = (AvastBusinessChestItem) obj;

        return Objects.equal(this.id,
                that.id)
                && Objects.equal(this.type,
                that.type);
    }

    /**
     * Returns early on self or null. Example: this {5, operDelete} merged with that {null,
     * operRestore} ends as {5, operRestore}; the id stays because that.id is null.
     */
    public void applyWith(AvastBusinessChestItem that) {
        if (this == that) {
            return;
        }
        if (that == null) {
            return;
        }

        if (that.getId() != null) {
            setId(that.getId());
        }
        if (that.getType() != null) {
            setType(that.getType());
        }
    }

    /**
     * Creates builder to build {@link AvastBusinessChestItem}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link AvastBusinessChestItem}.
     */
    public static class Builder {

        private Long id;
        private AvastBusinessChestOperType type;

        /**
         * Builder method for id parameter.
         * @param id field to set
         * @return builder
         */
        public Builder withId(Long id) {
            this.id = id;
            return this;
        }

        /**
         * Builder method for type parameter.
         * @param type field to set
         * @return builder
         */
        public Builder withType(AvastBusinessChestOperType type) {
            this.type = type;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current fields, so one builder can
         * yield several independent objects.
         */
        public AvastBusinessChestItem build() {
            return new AvastBusinessChestItem(this);
        }
    }

}
