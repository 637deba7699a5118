/*
 * Immutable frame model that is built only through a fluent Builder. Callers start with newFrame()
 * or copy(), set fields with the with/add methods, and call build(), which passes every field to
 * the private constructor. A frame holds metadata, a sender id, a recipient list, payload-related
 * byte fields and at most one status checksum. copy() returns a builder pre-filled with rebuilt
 * metadata and recipients, so one field can be changed and a new frame built while the source
 * stays untouched. equals and hashCode use all twelve fields, and toString hex-encodes the byte
 * fields for logging.
 */
package com.avast.bc.core.clientsync.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Frame {
    /**
     * Format template for getSingleRecipient; %s receives the recipient list's toString.
     */
    private static final String ERROR_MSG_ONLY_SINGLE_RECIPIENT_ALLOWED = "Tried to get a single Recipient from a Frame, which contains either 0 or more than 1 recipients. Recipients: %s";

    private final Metadata metadata;
    private final ByteString senderId;
    private final List<Recipient> recipients;
    private final ByteString hmac;
    private final Integer payloadType;
    private final String pluginId;
    private final ByteString payload;
    private final ByteString tek;
    private final ByteString shardContext;
    private final boolean statusResponse;
    private final StatusChecksum statusChecksum; // status checksum is available only as single one or null.
    private final ByteString signature;

    private Frame(
                    Metadata aMetadata,
                    ByteString aSenderId,
                    List<Recipient> aRecipients,
                    ByteString aHmac,
                    Integer aPayloadType,
                    String aPluginId,
                    ByteString aPayload,
                    ByteString aTek,
                    ByteString aShardContext,
                    boolean aStatusResponse,
                    StatusChecksum aStatusChecksum,
                    ByteString aSignature) {
        metadata = aMetadata;
        senderId = aSenderId;
        // A null list becomes an immutable empty list, so getRecipients and the loop in toString
        // never see null; a non-null list is stored by reference, not copied.
        recipients = aRecipients == null ? Collections.emptyList() : aRecipients;
        hmac = aHmac;
        payloadType = aPayloadType;
        pluginId = aPluginId;
        payload = aPayload;
        tek = aTek;
        shardContext = aShardContext;
        statusResponse = aStatusResponse;
        statusChecksum = aStatusChecksum;
        signature = aSignature;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public ByteString getSenderId() {
        return senderId;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    /**
     * Returns the single recipient of this frame or throws IllegalStateException if the number of recipients of the
     * frame is not 1.
     *
     * @return The single recipient from the frame.
     */
    public Recipient getSingleRecipient() {
        // Accepts exactly one recipient; an empty list or, say, a list of two both throw, and the
        // message includes the list to help diagnosis.
        if (recipients == null || recipients.size() != 1) {
            throw new IllegalStateException(
                String.format(ERROR_MSG_ONLY_SINGLE_RECIPIENT_ALLOWED, recipients)
            );
        }
        return recipients.get(0);
    }

    public ByteString getHmac() {
        return hmac;
    }

    public Integer getPayloadType() {
        return payloadType;
    }

    public String getPluginId() {
        return pluginId;
    }

    public ByteString getPayload() {
        return payload;
    }

    public ByteString getTek() {
        return tek;
    }

    public ByteString getShardContext() {
        return shardContext;
    }

    public boolean isStatusResponse() {
        return statusResponse;
    }

    public StatusChecksum getStatusChecksum() {
        return statusChecksum;
    }

    public ByteString getSignature() {
        return signature;
    }

    public static Builder newFrame() {
        return new Builder();
    }

    /**
     * Returns a builder, not a frame. Metadata and recipients are rebuilt as new objects, while
     * the immutable ByteString fields and the status checksum are shared.
     */
    public Builder copy() {
        return newFrame().copyFrom(this);
    }

    @Override
    public String toString() {
        // Only the metadata's message id is printed, and the signature is left out. Each null
        // field prints None and each byte field prints as hex.
        return new StringBuilder().append("[")
            .append("metadataId=" + (metadata == null ? "None" : hexString(metadata.getMessageId().toByteArray())))
            .append(",senderId=" + (senderId == null ? "None" : hexString(senderId.toByteArray())))
            .append(",hmac=" + (hmac == null ? "None" : hexString(hmac.toByteArray())))
            .append(",payloadType=" + (payloadType == null ? "None" : payloadType.toString()))
            .append(",pluginId=" + (pluginId == null ? "None" : pluginId))
            .append(",payload=" + (payload == null ? "None" : hexString(payload.toByteArray())))
            .append(",shardContext=" + (shardContext == null ? "None" : hexString(shardContext.toByteArray())))
            .append(",tek=" + (tek == null ? "None" : hexString(tek.toByteArray())))
            .append(",recipients=" + recipientsAsString())
            .append(",statusResponse=" + (statusResponse ? "Yes" : "No"))
            .append(",statusChecksum=" + (statusChecksum == null ? "None" : statusChecksum.toString()))
            .append("]")
            .toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal frames hash alike.
        return Objects.hashCode(
            metadata,
            senderId,
            recipients,
            hmac,
            payloadType,
            pluginId,
            payload,
            tek,
            shardContext,
            statusResponse,
            statusChecksum,
            signature
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Frame other = (Frame)obj;
        // Compares field by field. Recipients compare as lists, so order matters and each
        // Recipient is matched through its own equals.
        return Objects.equal(metadata, other.metadata) && Objects.equal(senderId, other.senderId) && Objects.equal(
            recipients,
            other.recipients
        ) && Objects.equal(hmac, other.hmac) && Objects.equal(payloadType, other.payloadType) && Objects.equal(
            pluginId,
            other.pluginId
        ) && Objects.equal(payload, other.payload) && Objects.equal(tek, other.tek) && Objects.equal(
            shardContext,
            other.shardContext
        ) && Objects.equal(statusResponse, other.statusResponse) && Objects.equal(
            statusChecksum,
            other.statusChecksum
        ) && Objects.equal(signature, other.signature);
    }

    /**
     * Lowercase hex encoding; for example, bytes 0x0A 0xFF give 0aff.
     */
    private String hexString(byte[] paBytes) {
        if (paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    /**
     * Wraps the recipients in parentheses and puts a separator after every entry, so two
     * recipients print as ([a], [b], ) and none print as ().
     */
    private String recipientsAsString() {
        final StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        for (Recipient recipient : recipients) {
            bldr.append(recipient.toString());
            bldr.append(", ");
        }
        bldr.append(")");

        return bldr.toString();
    }

    /**
     * Fields that are never set stay null, and statusResponse stays false. Each setter overwrites
     * one field and returns the builder so calls can chain.
     */
    public static class Builder {
        private Metadata metadata;
        private ByteString senderId;
        private List<Recipient> recipients;
        private ByteString hmac;
        private Integer payloadType;
        private String pluginId;
        private ByteString payload;
        private ByteString tek;
        private ByteString shardContext;
        private boolean statusResponse;
        private StatusChecksum statusChecksum;
        private ByteString signature;

        private Builder() {
            super();
        }

        public Builder copyFrom(final Frame frame) {
            // The source frame must have metadata, because the metadata builder's copyFrom reads
            // the fields of what it is given.
            metadata = Metadata.newMetadata().copyFrom(frame.getMetadata()).build();
            senderId = frame.getSenderId();
            // Each recipient is rebuilt into a new list, so adding to this builder leaves the
            // source frame's list unchanged.
            if (frame.getRecipients() != null) {
                recipients = new ArrayList<>();
                for (Recipient recipient : frame.getRecipients()) {
                    com.avast.bc.core.clientsync.model.Recipient.Builder newRecipient = Recipient
                        .newRecipient()
                        .copyFrom(recipient);
                    recipients.add(newRecipient.build());
                }
            }
            hmac = frame.getHmac();
            payloadType = frame.getPayloadType();
            pluginId = frame.getPluginId();
            payload = frame.getPayload();
            tek = frame.getTek();
            shardContext = frame.getShardContext();
            statusResponse = frame.isStatusResponse();
            // The single status checksum is shared by reference. StatusChecksum has only final
            // fields and no setters.
            statusChecksum = frame.getStatusChecksum();
            signature = frame.getSignature();

            return this;
        }

        public Frame build() {
            // The recipients list is handed over by reference, so a later addRecipient on this
            // builder also changes the list seen by a frame already built from it.
            return new Frame(
                metadata,
                senderId,
                recipients,
                hmac,
                payloadType,
                pluginId,
                payload,
                tek,
                shardContext,
                statusResponse,
                statusChecksum,
                signature
            );
        }

        public Builder withMetadata(Metadata aMetadata) {
            metadata = aMetadata;
            return this;
        }

        public Builder withSenderId(ByteString aSenderId) {
            senderId = aSenderId;
            return this;
        }

        /**
         * Replaces any recipients added earlier and keeps the given list by reference.
         */
        public Builder withRecipients(List<Recipient> aRecipients) {
            recipients = aRecipients;
            return this;
        }

        /**
         * Creates the list on first use, otherwise appends to whatever list is set. After
         * withRecipients, that list must accept add; Collections.singletonList and emptyList do
         * not.
         */
        public Builder addRecipient(Recipient aRecipient) {
            if (recipients == null) {
                recipients = new ArrayList<>();
            }
            recipients.add(aRecipient);
            return this;
        }

        public Builder withHmac(ByteString aHmac) {
            hmac = aHmac;
            return this;
        }

        public Builder withPayloadType(Integer aPayloadType) {
            payloadType = aPayloadType;
            return this;
        }

        public Builder withPluginId(String aPluginId) {
            pluginId = aPluginId;
            return this;
        }

        public Builder withPayload(ByteString aPayload) {
            payload = aPayload;
            return this;
        }

        public Builder withTek(ByteString aTek) {
            tek = aTek;
            return this;
        }

        /**
         * When serverFrame is true, the shard context also overwrites any sender id set earlier; a
         * withSenderId called afterwards wins instead.
         */
        public Builder withShardContext(ByteString aShardContext, boolean serverFrame) {
            shardContext = aShardContext;
            // senderId == shardContext for server frames
            if (serverFrame) {
                senderId = aShardContext;
            }
            return this;
        }

        public Builder withStatusResponse(boolean aStatusResponse) {
            statusResponse = aStatusResponse;
            return this;
        }

        public Builder withStatusChecksum(StatusChecksum aStatusChecksum) {
            statusChecksum = aStatusChecksum;
            return this;
        }

        public Builder withSignature(ByteString aSignature) {
            signature = aSignature;
            return this;
        }
    }
}
