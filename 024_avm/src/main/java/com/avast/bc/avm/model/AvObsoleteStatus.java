/*
 * Immutable grouping of AvObsoleteDevice entries into two collections, obsoleteVpsDevices and
 * obsoleteProductDevices. It is created directly or through the nested Builder, and
 * builder(status) starts from an existing status so that one collection can be swapped while the
 * original stays unchanged.
 */
package com.avast.bc.avm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;

public class AvObsoleteStatus {

    private final Collection<AvObsoleteDevice> obsoleteVpsDevices;
    private final Collection<AvObsoleteDevice> obsoleteProductDevices;

    public AvObsoleteStatus(Collection<AvObsoleteDevice> obsoleteVpsDevices, Collection<AvObsoleteDevice> obsoleteProductDevices) {
        // The collections are kept by reference, not copied, so the status stays fixed only as
        // long as the collections passed in are not changed.
        this.obsoleteVpsDevices = obsoleteVpsDevices;
        this.obsoleteProductDevices = obsoleteProductDevices;
    }

    private AvObsoleteStatus(Builder builder) {
        this.obsoleteVpsDevices = builder.obsoleteVpsDevices;
        this.obsoleteProductDevices = builder.obsoleteProductDevices;
    }

    public Collection<AvObsoleteDevice> getObsoleteVpsDevices() {
        return obsoleteVpsDevices;
    }

    public Collection<AvObsoleteDevice> getObsoleteProductDevices() {
        return obsoleteProductDevices;
    }

    @Override
    public int hashCode() {
        // Uses the collections' own hashCode values, which change if a stored collection is
        // modified afterwards, in step with equals.
        return Objects.hashCode(obsoleteVpsDevices, obsoleteProductDevices);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvObsoleteStatus other = (AvObsoleteStatus) obj;
        // Equality is delegated to the collections' own equals, so it depends on their types. A
        // List and a Set holding the same single device are not equal, while two Lists must also
        // hold their devices in the same order.
        return Objects.equal(this.obsoleteVpsDevices, other.obsoleteVpsDevices) &&
                Objects.equal(this.obsoleteProductDevices, other.obsoleteProductDevices);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("obsoleteVpsDevices", obsoleteVpsDevices)
                .add("obsoleteProductDevices", obsoleteProductDevices)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(AvObsoleteStatus status) {
        return new Builder(status);
    }

    public static class Builder {

        private Collection<AvObsoleteDevice> obsoleteVpsDevices;

        private Collection<AvObsoleteDevice> obsoleteProductDevices;

        /**
         * Both collections start null when the builder comes from builder(), and the getters then
         * return null.
         */
        private Builder() {
        }

        public Builder(AvObsoleteStatus status) {
            this.obsoleteVpsDevices = status.obsoleteVpsDevices;
            this.obsoleteProductDevices = status.obsoleteProductDevices;
        }

        public Builder withObsoleteVpsDevices(Collection<AvObsoleteDevice> obsoleteVpsDevices) {
            this.obsoleteVpsDevices = obsoleteVpsDevices;
            return this;
        }

        public Builder withObsoleteProductDevices(Collection<AvObsoleteDevice> obsoleteProductDevices) {
            this.obsoleteProductDevices = obsoleteProductDevices;
            return this;
        }

        public AvObsoleteStatus build() {
            return new AvObsoleteStatus(this);
        }
    }
}
