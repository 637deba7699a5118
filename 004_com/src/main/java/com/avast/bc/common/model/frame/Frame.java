/*
 * Holds one protocol frame in final fields: metadata, sender, recipients, HMAC, payload type and
 * plugin id, payload, tek, shard context, a status-response flag with its checksum, and a
 * signature. Frames are created only through the nested Builder, either fresh via newFrame() or
 * prefilled from an existing frame via copy(), whose copyFrom rebuilds the metadata and every
 * recipient through their own builders. The constructor turns a null recipient list into an empty
 * one, so getRecipients never returns null. toString renders the byte fields as hex for logging.
 */
package com.avast.bc.common.model.frame;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * The class containing all frame data.
 */
public class Frame {
    /**
     * Format string for getSingleRecipient, where %s receives the recipient list's toString.
     */
    private static final String ERROR_MSG_ONLY_SINGLE_RECIPIENT_ALLOWED =
            "Tried to get a single Recipient from a Frame, which contains either 0 or more than 1 recipients. "
                    + "Recipients: %s";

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
    private final StatusChecksum statusChecksum;
    private final ByteString signature;

    private Frame(final Metadata metadata, final ByteString senderId, final List<Recipient> recipients, final ByteString hmac,
            final Integer payloadType, final String pluginId, final ByteString payload, final ByteString tek,
            final ByteString shardContext,
            final boolean statusResponse, final StatusChecksum statusChecksum, final ByteString signature) {
        this.metadata = metadata;
        this.senderId = senderId;
        // Replacing null with the immutable empty list lets callers iterate without null checks. A
        // non-null list is stored as passed, not copied.
        this.recipients = (recipients == null) ? Collections.emptyList() : recipients;
        this.hmac = hmac;
        this.payloadType = payloadType;
        this.pluginId = pluginId;
        this.payload = payload;
        this.tek = tek;
        this.shardContext = shardContext;
        this.statusResponse = statusResponse;
        this.statusChecksum = statusChecksum;
        this.signature = signature;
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
     * Returns the recipient of the frame. Will fail if the frame contains 0 or more than one recipients.
     *
     * @throws IllegalStateException
     *             If the frame contains 0 or more than one recipients.
     */
    public Recipient getSingleRecipient() {
        // Succeeds only for exactly one recipient. With none, or with two or more, it throws and
        // the message shows the whole list, for example [] for a frame with no recipients.
        if (this.recipients != null && this.recipients.size() == 1) {
            return this.recipients.get(0);
        } else {
            throw new IllegalStateException(String.format(ERROR_MSG_ONLY_SINGLE_RECIPIENT_ALLOWED, this.recipients));
        }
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
     * Returns a builder rather than a frame, so the caller can change fields before build(). See
     * copyFrom for which values are duplicated and which are shared.
     */
    public Builder copy() {
        return newFrame().copyFrom(this);
    }

    @Override
    public String toString() {
        // Absent values print as None, byte fields print as lowercase hex (bytes 0x0A 0xFF print
        // as 0aff), and the metadata is reduced to its message id.
        return
            "[" + "metadataId="         + (metadata == null      ?  "None" : hexString(metadata.getMessageId().toByteArray())) +
                ",senderId="            + (senderId == null      ?  "None" : hexString(senderId.toByteArray())) +
                ",hmac="                + (hmac == null          ?  "None" : hexString(hmac.toByteArray())) +
                ",payloadType="         + (payloadType == null   ?  "None" : payloadType.toString()) +
                ",pluginId="            + (pluginId == null      ?  "None" : pluginId) +
                ",payload="             + (payload == null       ?  "None" : hexString(payload.toByteArray())) +
                ",shardContext="        + (shardContext == null  ?  "None" : hexString(shardContext.toByteArray())) +
                ",tek="                 + (tek == null           ?  "None" : hexString(tek.toByteArray())) +
                ",recipients="          + recipientsAsString() +
                ",statusResponse="      + (statusResponse        ?  "Yes" : "No") +
                ",statusChecksum="      + (statusChecksum == null?  "None" : statusChecksum.toString())  + "]";
    }

    /**
     * Commons Codec writes two lowercase hex digits per byte, so an n-byte value becomes 2n
     * characters.
     */
    private String hexString(final byte[] paBytes) {
        if(paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    /**
     * Wraps the recipients in parentheses and puts a comma and a space after each entry, the last
     * one included, so two recipients give ([...], [...], ) and none give ().
     */
    private String recipientsAsString() {
        final StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        for(final Recipient recipient : recipients) {
            bldr.append(recipient.toString());
            bldr.append(", ");
        }
        bldr.append(")");
        return bldr.toString();
    }


    /**
     * Mutable collector for frame fields. Each with-method returns the same builder for chaining,
     * and build() passes the current values straight to the private Frame constructor.
     */
    @SuppressWarnings("checkstyle:HiddenField")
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
            // empty constructor
        }

        /**
         * Needs a frame with non-null metadata, because the metadata builder reads from it
         * directly. The metadata and each recipient are rebuilt as new objects, and the recipients
         * go into a fresh ArrayList, so addRecipient on this builder never touches the source
         * frame. The remaining fields, the status checksum included, are shared references.
         */
        public Builder copyFrom(final Frame frame) {
            this.metadata = Metadata.newMetadata().copyFrom(frame.getMetadata()).build();
            this.senderId = frame.getSenderId();
            if (frame.getRecipients() != null) {
                this.recipients = new ArrayList<>();
                for (final Recipient recipient : frame.getRecipients()) {
                    final Recipient.Builder newRecipient = Recipient.newRecipient().copyFrom(recipient);
                    this.recipients.add(newRecipient.build());
                }
            }
            this.hmac = frame.getHmac();
            this.payloadType = frame.getPayloadType();
            this.pluginId = frame.getPluginId();
            this.payload = frame.getPayload();
            this.tek = frame.getTek();
            this.shardContext = frame.getShardContext();
            this.statusResponse = frame.isStatusResponse();
            this.statusChecksum = frame.getStatusChecksum();
            this.signature = frame.getSignature();

            return this;
        }

        /**
         * The frame keeps the builder's recipient list instance, not a copy, and the constructor
         * turns a null list into an empty one.
         */
        public Frame build() {
            return new Frame(metadata, senderId, recipients, hmac, payloadType, pluginId, payload, tek, shardContext,
                    statusResponse, statusChecksum, signature);
        }

        public Builder withMetadata(final Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder withSenderId(final ByteString senderId) {
            this.senderId = senderId;
            return this;
        }

        /**
         * Stores the given list itself. A later addRecipient appends to that same list, and it
         * throws UnsupportedOperationException if that list is immutable.
         */
        public Builder withRecipients(final List<Recipient> recipients) {
            this.recipients = recipients;
            return this;
        }

        /**
         * Creates an ArrayList on first use, so recipients can be added one at a time without
         * calling withRecipients.
         */
        public Builder addRecipient(final Recipient recipient) {
            if (this.recipients == null) {
                recipients = new ArrayList<>();
            }
            this.recipients.add(recipient);
            return this;
        }

        public Builder withHmac(final ByteString hmac) {
            this.hmac = hmac;
            return this;
        }

        public Builder withPayloadType(final Integer payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public Builder withPluginId(final String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public Builder withPayload(final ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Builder withTek(final ByteString tek) {
            this.tek = tek;
            return this;
        }

        /**
         * For a server frame the shard context also becomes the sender id, overwriting any earlier
         * withSenderId. Calling withSenderId afterwards replaces it again, so the call order
         * decides the final sender.
         */
        public Builder withShardContext(final ByteString shardContext, final boolean serverFrame) {
            this.shardContext = shardContext;
            if (serverFrame) {
                this.senderId = shardContext;
            }
            return this;
        }

        public Builder withStatusResponse(final boolean statusResponse) {
            this.statusResponse = statusResponse;
            return this;
        }

        public Builder withStatusChecksum(final StatusChecksum statusChecksum) {
            this.statusChecksum = statusChecksum;
            return this;
        }

        public Builder withSignature(final ByteString signature) {
            this.signature = signature;
            return this;
        }
    }
}
