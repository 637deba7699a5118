/*
 * Sort order of a web query, built in either of two ways: as a bean through the no-arg constructor
 * and setters, or through the two-argument constructor or newBuilder, withProperty, withDirection
 * and build. The constraint annotations sit on the getters, so validation reads the values through
 * them. Equality and hash code cover both fields.
 */
package com.avast.bc.common.model.web.query.sort;

import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Sort order of a web query: the name of the property to sort by and the direction. The
 * constraint annotations are checked only when the object goes through bean validation.
 */
public class Sort {

    public enum Direction {
        ASC,
        DESC
    }

    private String property;
    private Direction direction;

    public Sort() {
    }

    public Sort(String property, Direction direction) {
        this.property = property;
        this.direction = direction;
    }

    /**
     * Used only by Builder.build and copies the builder's fields at that moment.
     */
    private Sort(final Builder builder) {
        this.property = builder.property;
        this.direction = builder.direction;
    }

    /**
     * NotEmpty fails on null and on a zero-length string, but a string of spaces passes. Whether
     * the property name exists is not checked here.
     */
    @NotEmpty
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * A null direction fails validation, because nothing here defaults it to ASC.
     */
    @NotNull
    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(property, direction);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Sort other = (Sort) obj;
        return Objects.equal(this.property, other.property) && Objects.equal(this.direction, other.direction);
    }

    @Override
    public String toString() {
        return "Sort{" +
                "property='" + property + '\'' +
                ", direction=" + direction +
                '}';
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * If build is called without withDirection, the Sort has a null direction and fails the
     * NotNull check when validated.
     */
    public static class Builder {

        private String property;
        private Direction direction;

        public Builder withProperty(String property) {
            this.property = property;
            return this;
        }

        public Builder withDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Sort build() {
            return new Sort(this);
        }
    }
}
