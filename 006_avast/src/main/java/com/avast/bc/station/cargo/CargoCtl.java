package com.avast.bc.station.cargo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply frame with two lists of cargo numbers, ack and query. Either list may be null, and every
 * count accessor treats null as zero items.
 */
public class CargoCtl {
    /** ack */
    private List<Long> ack;
    /** query */
    private List<Long> query;

    /**
     * Empty constructor.
     *
     */
    public CargoCtl() {
    }

    /**
     * Constructor with arguments.
     *
     * @param ack ack
     * @param query query
     */
    public CargoCtl(List<Long> ack, List<Long> query) {
        // Both lists are stored by reference, so later changes made by the caller show through
        // this object.
        this.ack = ack;
        this.query = query;
    }

    /**
     * Takes the builder's own lists. Calling add on the same builder after build() changes this
     * instance's lists too.
     */
    private CargoCtl(Builder builder) {
        this.ack = builder.ack;
        this.query = builder.query;
    }

    /**
     * Get ack.
     *
     * @return ack
     */
    public List<Long> getAck() {
        return ack;
    }

    /**
     * Set ack.
     *
     * @param ack ack
     */
    public void setAck(List<Long> ack) {
        this.ack = ack;
    }

    /**
     * Get number of ack items.
     *
     * @return number of ack items
     */
    public int getAckCount() {
        // A null list counts as zero, so the count needs no null check, but getAck itself may
        // still return null.
        return ack != null ? ack.size() : 0;
    }

    /**
     * Get query.
     *
     * @return query
     */
    public List<Long> getQuery() {
        return query;
    }

    /**
     * Set query.
     *
     * @param query query
     */
    public void setQuery(List<Long> query) {
        this.query = query;
    }

    /**
     * Get number of query items.
     *
     * @return number of query items
     */
    public int getQueryCount() {
        return query != null ? query.size() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CargoCtl cargoCtl = (CargoCtl) o;

        // Null and an empty list are not equal here, so a frame built with no adds differs from
        // one given empty lists.
        if (ack != null ? !ack.equals(cargoCtl.ack) : cargoCtl.ack != null) return false;
        if (query != null ? !query.equals(cargoCtl.query) : cargoCtl.query != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null list hashes as 0, which matches equals treating two nulls as equal.
        int result = ack != null ? ack.hashCode() : 0;
        result = 31 * result + (query != null ? query.hashCode() : 0);
        return result;
    }

    /**
     * Creates new builder for {@link CargoCtl}.
     *
     * @return new builder for {@link CargoCtl}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builder for {@link CargoCtl}. */
    public static class Builder {
        private List<Long> ack;
        private List<Long> query;

        /**
         * Sets value of ack for {@link CargoCtl#getAck()}.
         *
         * <p>For more information see the field description {@link CargoCtl#ack}.
         *
         * @param ack new value of ack.
         *
         * @return this builder instance.
         */
        public CargoCtl.Builder withAck(List<Long> ack) {
            // Replaces any list collected by addAck. Later addAck calls append to the list passed
            // in here.
            this.ack = ack;
            return this;
        }

        /**
         * Add ack to {@link CargoCtl#getAck()} list.
         *
         * <p>For more information see the field description {@link CargoCtl#ack}.
         *
         * @param value added value to {@link CargoCtl#getAck()} list.
         *
         * @return this builder instance.
         */
        public CargoCtl.Builder addAck(Long value) {
            // The list is created on the first add, so a builder with no adds yields a null ack,
            // not an empty list.
            if (ack == null) {
                ack = new ArrayList<>();
            }
            ack.add(value);
            return this;
        }

        /**
         * Lets the responder check the per-frame limits while it is still building.
         */
        public int getAckCount() {
            return ack != null ? ack.size() : 0;
        }

        /**
         * Sets value of query for {@link CargoCtl#getQuery()}.
         *
         * <p>For more information see the field description {@link CargoCtl#query}.
         *
         * @param query new value of query.
         *
         * @return this builder instance.
         */
        public CargoCtl.Builder withQuery(List<Long> query) {
            // Replaces any list collected by addQuery. Later addQuery calls append to the list
            // passed in here.
            this.query = query;
            return this;
        }

        /**
         * Add query to {@link CargoCtl#getQuery()} list.
         *
         * <p>For more information see the field description {@link CargoCtl#query}.
         *
         * @param value added value to {@link CargoCtl#getQuery()} list.
         *
         * @return this builder instance.
         */
        public CargoCtl.Builder addQuery(Long value) {
            // The list is created on the first add, so a builder with no adds yields a null query.
            if (query == null) {
                query = new ArrayList<>();
            }
            query.add(value);
            return this;
        }

        public int getQueryCount() {
            return query != null ? query.size() : 0;
        }

        /**
         * Builds instance of {@link CargoCtl}.
         *
         * @return instance of {@link CargoCtl}.
         */
        public CargoCtl build() {
            return new CargoCtl(this);
        }
    }
}
