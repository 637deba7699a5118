/*
 * Holds one recipient entry of a frame: its id, a nullable sequence number and an encrypted key,
 * all fixed at construction. Instances come only from the nested Builder, either fresh via
 * newRecipient() or prefilled via copy(). Frame's builder uses copyFrom to duplicate each
 * recipient when it copies a frame.
 */
package com.avast.bc.common.model.frame;

import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * The class containing all recipient information.
 */
public class Recipient {
    private final ByteString id;
    private final Long sequenceNumber;
    private final ByteString encryptedKey;

    private Recipient(final ByteString id, final Long sequenceNumber, final ByteString encryptedKey) {
        this.id = id;
        this.sequenceNumber = sequenceNumber;
        this.encryptedKey = encryptedKey;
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
     * Returns a builder prefilled with this recipient's values, so single fields can be replaced
     * before build().
     */
    public Builder copy() {
        return newRecipient().copyFrom(this);
    }

    @Override
    public String toString() {
        // Absent values print as None and byte fields print as lowercase hex, so a two-byte id
        // 0x01 0x02 prints as id=0102.
        return
              "[" + "id="               + (id == null               ? "None" : hexString(id.toByteArray())) +
               ",sequenceNumber="       + (sequenceNumber == null   ? "None" : sequenceNumber.toString()) +
               ",encryptedKey="         + (encryptedKey == null     ? "None" : hexString(encryptedKey.toByteArray())) + "]";
    }

    private String hexString(final byte[] paBytes) {
        if(paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    @SuppressWarnings("checkstyle:HiddenField")
    public static class Builder {
        private ByteString id;
        private Long sequenceNumber;
        private ByteString encryptedKey;

        private Builder() {
            // empty constructor
        }

        /**
         * Needs a non-null recipient. The three values are shared references, and because
         * ByteString and Long are immutable, the copy cannot be changed through the source.
         */
        public Builder copyFrom(final Recipient recipient) {
            this.id = recipient.getId();
            this.sequenceNumber = recipient.getSequenceNumber();
            this.encryptedKey = recipient.getEncryptedKey();

            return this;
        }

        /**
         * Any field never set stays null in the built recipient.
         */
        public Recipient build() {
            return new Recipient(id, sequenceNumber, encryptedKey);
        }

        public Builder withId(final ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withSequenceNumber(final Long sequenceNumber) {
            this.sequenceNumber = sequenceNumber;
            return this;
        }

        public Builder withEncryptedKey(final ByteString encryptedKey) {
            this.encryptedKey = encryptedKey;
            return this;
        }
    }
}
