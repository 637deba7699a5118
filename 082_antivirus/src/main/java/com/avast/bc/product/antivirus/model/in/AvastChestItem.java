/*
 * Immutable description of one chest entry: identifier, file name, folder, infection text and time
 * added, set through the nested builder. Every field is a boxed or reference type and build
 * performs no checks, so any of them may be null and callers must handle that. equals compares all
 * five fields null-safely through Guava, and hashCode hashes the same five in the same order, so
 * the two stay consistent.
 */
package com.avast.bc.product.antivirus.model.in;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastChestItem {

    private final Long ident;
    private final String fileName;
    private final String folder;
    private final String infection;
    private final Long timeAdded;

    private AvastChestItem(Builder builder) {
        ident = builder.ident;
        fileName = builder.fileName;
        folder = builder.folder;
        infection = builder.infection;
        timeAdded = builder.timeAdded;
    }

    public Long getIdent() {
        return ident;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }

    public String getInfection() {
        return infection;
    }

    public Long getTimeAdded() {
        return timeAdded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The getClass check above rules out subclasses, so this cast cannot fail. A single
        // differing field, including null against non-null, makes the instances unequal.
        AvastChestItem that = (AvastChestItem) o;
        return Objects.equal(ident, that.ident) &&
                Objects.equal(fileName, that.fileName) &&
                Objects.equal(folder, that.folder) &&
                Objects.equal(infection, that.infection) &&
                Objects.equal(timeAdded, that.timeAdded);
    }

    @Override
    public int hashCode() {
        // Guava hashes the five values as one array, so null fields contribute 0 and the order of
        // the arguments affects the result.
        return Objects.hashCode(ident, fileName, folder, infection, timeAdded);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("ident", ident)
                .add("fileName", fileName)
                .add("folder", folder)
                .add("infection", infection)
                .add("timeAdded", timeAdded)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter overwrites one value and returns the builder for chaining, and a field that is
     * never set stays null in the built item. Calling build again after more setters gives a
     * separate item and leaves earlier ones unchanged.
     */
    public static class Builder {

        private Long ident;
        private String fileName;
        private String folder;
        private String infection;
        private Long timeAdded;

        public Builder withIdent(final Long ident) {
            this.ident = ident;
            return this;
        }

        public Builder withFileName(final String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withFolder(final String folder) {
            this.folder = folder;
            return this;
        }

        public Builder withInfection(final String infection) {
            this.infection = infection;
            return this;
        }

        public Builder withTimeAdded(final Long timeAdded) {
            this.timeAdded = timeAdded;
            return this;
        }

        public AvastChestItem build() {
            return new AvastChestItem(this);
        }
    }
}
