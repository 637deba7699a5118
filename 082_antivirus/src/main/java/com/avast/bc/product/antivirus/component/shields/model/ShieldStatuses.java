/*
 * Wraps the collection of shield statuses returned for one station. It is built through a nested
 * Builder that defaults to an empty ArrayList, so a report built without statuses holds an empty
 * collection rather than null. Equality, hashing and string output delegate to the held
 * collection.
 */
package com.avast.bc.product.antivirus.component.shields.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;

@ApiModel(value = "Contains a list of shields and their statuses.")
public class ShieldStatuses {

    @ApiModelProperty(value = "List of shields and their statuses.")
    private final Collection<ShieldStatus> statuses;

    private ShieldStatuses(final Builder builder) {
        // Keeps the builder's collection reference as it is; no copy is made.
        this.statuses = builder.statuses;
    }

    public Collection<ShieldStatus> getStatuses() {
        return statuses;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("statuses", statuses)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(statuses);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ShieldStatuses other = (ShieldStatuses) obj;
        return Objects.equal(this.statuses, other.statuses);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(final ShieldStatuses other) {
        return new Builder(other);
    }

    public static class Builder {

        private Collection<ShieldStatus> statuses;

        private Builder() {
            this.statuses = new ArrayList<>();
        }

        /**
         * Seeds the builder with the very collection instance of the source, so the new report and
         * the source share it until withStatuses replaces it.
         */
        private Builder(final ShieldStatuses other) {
            this.statuses = other.statuses;
        }

        /**
         * Replaces the collection reference rather than adding to it; passing null leaves the
         * built report holding null.
         */
        public Builder withStatuses(final Collection<ShieldStatus> statuses) {
            this.statuses = statuses;
            return this;
        }

        public ShieldStatuses build() {
            return new ShieldStatuses(this);
        }
    }
}
