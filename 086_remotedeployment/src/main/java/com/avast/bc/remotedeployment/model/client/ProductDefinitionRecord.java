/*
 * Immutable pairing of a ProductDefinitionRecordType with raw ByteString definition bytes, built
 * through the nested Builder; nothing here reads or parses those bytes.
 */
package com.avast.bc.remotedeployment.model.client;

import com.google.protobuf.ByteString;

public class ProductDefinitionRecord {
    private final ProductDefinitionRecordType type;
    private final ByteString definition;

    private ProductDefinitionRecord(Builder builder) {
        this.type = builder.type;
        this.definition = builder.definition;
    }

    public ProductDefinitionRecordType getType() {
        return type;
    }

    public ByteString getDefinition() {
        return definition;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * No null guard: passing null throws NullPointerException inside the Builder constructor.
     */
    public static Builder builder(ProductDefinitionRecord record) {
        return new Builder(record);
    }

    public static class Builder {
        private ProductDefinitionRecordType type;
        private ByteString definition;

        private Builder() {
        }

        public Builder(ProductDefinitionRecord record) {
            this.type = record.type;
            this.definition = record.definition;
        }

        public Builder withType(final ProductDefinitionRecordType type) {
            this.type = type;
            return this;
        }

        public Builder withDefinition(final ByteString definition) {
            this.definition = definition;
            return this;
        }

        /**
         * Neither field is required, so an unset type is null rather than UNKNOWN.
         */
        public ProductDefinitionRecord build() {
            return new ProductDefinitionRecord(this);
        }
    }
}
