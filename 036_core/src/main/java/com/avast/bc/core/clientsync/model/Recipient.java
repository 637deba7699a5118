/*
 * Immutable recipient entry of a frame. It holds an id, a sequence number and an encrypted key,
 * all nullable, and is created through the Builder from newRecipient() or copy(). Equality and
 * hashing use all three fields, and toString prints the byte fields as hex.
 */
package com.avast.bc.core.clientsync.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class Recipient {
    private final ByteString id;
    private final Long sequenceNumber;
    private final ByteString encryptedKey;

    private Recipient(ByteString aId, Long aSequenceNumber, ByteString anEncryptedKey) {
        id = aId;
        sequenceNumber = aSequenceNumber;
        encryptedKey = anEncryptedKey;
    }

    public ByteString getId() {
        return id;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public ByteString getEncryptedKey() {
        return encryptedKey;
    }

    public static Builder newRecipient() {
        return new Builder();
    }

    /**
     * Returns a builder holding the same three references. They are immutable ByteString and Long
     * values, so a copy built from it changes nothing in this one.
     */
    public Builder copy() {
        return newRecipient().copyFrom(this);
    }

    @Override
    public String toString() {
        // Null fields print None, so a recipient with only sequence number 5 set prints
        // [id=None,sequenceNumber=5,encryptedKey=None].
        return new StringBuilder().append("[")
            .append("id=" + (id == null ? "None" : hexString(id.toByteArray())))
            .append(",sequenceNumber=" + (sequenceNumber == null ? "None" : sequenceNumber.toString()))
            .append(",encryptedKey=" + (encryptedKey == null ? "None" : hexString(encryptedKey.toByteArray())))
            .append("]")
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, sequenceNumber, encryptedKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Recipient other = (Recipient)obj;
        // Two recipients match only when id, sequence number and encrypted key are all equal, with
        // two nulls counting as equal.
        return Objects.equal(id, other.id) && Objects.equal(sequenceNumber, other.sequenceNumber) && Objects.equal(
            encryptedKey,
            other.encryptedKey
        );
    }

    /**
     * Lowercase hex; for example, bytes 0x01 0x2B give 012b.
     */
    private String hexString(byte[] paBytes) {
        if (paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    /**
     * Fields that are never set stay null in the built recipient, and each build() call creates a
     * new Recipient.
     */
    public static class Builder {
        private ByteString id;
        private Long sequenceNumber;
        private ByteString encryptedKey;

        private Builder() {
            super();
        }

        /**
         * The source must be non-null; its three values overwrite whatever this builder held.
         */
        public Builder copyFrom(final Recipient recipient) {
            id = recipient.getId();
            sequenceNumber = recipient.getSequenceNumber();
            encryptedKey = recipient.getEncryptedKey();
            return this;
        }

        public Recipient build() {
            return new Recipient(id, sequenceNumber, encryptedKey);
        }

        public Builder withId(ByteString anId) {
            id = anId;
            return this;
        }

        public Builder withSequenceNumber(Long aSequenceNumber) {
            sequenceNumber = aSequenceNumber;
            return this;
        }

        public Builder withEncryptedKey(ByteString aEncryptedKey) {
            encryptedKey = aEncryptedKey;
            return this;
        }
    }
}
