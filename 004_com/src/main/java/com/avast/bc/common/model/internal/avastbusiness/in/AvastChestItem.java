/*
 * Immutable record of one chest item, holding an id, a file name, a folder, an infection text and
 * the time it was added, created only through the nested Builder. build passes the builder to the
 * private constructor, which reads each of the five fields once at that moment. Every field is an
 * object type, so any field left unset stays null, and equals, hashCode and toString treat null as
 * an ordinary value through Guava's Objects helpers.
 */
package com.avast.bc.common.model.internal.avastbusiness.in;

import com.google.common.base.Objects;

/**
 * Chest item received from BG
 */
public class AvastChestItem {
    private final Long ident;
    private final String fileName;
    private final String folder;
    private final String infection;
    private final Long timeAdded;

    /**
     * Private constructor used by the Builder
     *
     * @param builder
     */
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison, rather than instanceof, makes any object of another class
        // unequal even if its fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvastChestItem other = (AvastChestItem) obj;
        // All five fields must match, with two nulls counting as equal; an item with ident 3 and a
        // null folder equals another with ident 3 and a null folder if the other three fields also
        // match.
        return Objects.equal(ident, other.ident)
                && Objects.equal(fileName, other.fileName)
                && Objects.equal(folder, other.folder)
                && Objects.equal(infection, other.infection)
                && Objects.equal(timeAdded, other.timeAdded);
    }

    @Override
    public int hashCode() {
        // Must hash only fields that equals compares; hashing a field that equals ignores would
        // let equal items get different hash codes and break lookups in hash-based collections.
        return Objects.hashCode(ident,
                fileName,
                folder,
                infection,
                timeAdded);
    }

    @Override
    public String toString() {
        // Output lists the fields in this order and includes nulls, e.g.
        // AvastChestItem{ident=null, fileName=null, ...} for an empty builder.
        return Objects.toStringHelper(this)
                .add("ident", ident)
                .add("fileName", fileName)
                .add("folder", folder)
                .add("infection", infection)
                .add("timeAdded", timeAdded)
                .toString();
    }

    /**
     * Creates new Builder for AvastChestItem
     *
     * @return new Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder for AvastChestItem
     */
    public static class Builder {

        /**
         * Builder fields start null and are only changed by the matching with method, which
         * returns the same builder so calls chain.
         */
        private Long ident;
        private String fileName;
        private String folder;
        private String infection;
        private Long timeAdded;

        public Builder() {
        }

        public Builder withIdent(Long ident) {
            this.ident = ident;
            return this;
        }

        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder withInfection(String infection) {
            this.infection = infection;
            return this;
        }

        public Builder withTimeAdded(Long timeAdded) {
            this.timeAdded = timeAdded;
            return this;
        }

        /**
         * No field is checked here, so an item can be built with every field null; calling build
         * again after changing one field gives a second item that shares the other values.
         */
        public AvastChestItem build() {
            return new AvastChestItem(this);
        }

    }
}
