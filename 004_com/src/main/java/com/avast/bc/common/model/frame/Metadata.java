/*
 * Carries the metadata of one frame: a message id, a protocol version, timestamp, expiration,
 * delay and penalization time as nullable Long values, and a list of status checksums. Instances
 * are built only through the nested Builder, either fresh via newMetadata() or prefilled from an
 * existing instance via copy(). Frame's builder uses copyFrom so that a copied frame gets its own
 * metadata. The constructor swaps a null checksum list for an empty one, so getStatusChecksums
 * never returns null.
 */
package com.avast.bc.common.model.frame;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * The class containing all metadata information.
 */
@SuppressWarnings("checkstyle:HiddenField")
public class Metadata {
    private final ByteString messageId;
    private final ProtocolVersion protocolVersion;
    private final Long timestamp;
    private final Long expiration;
    private final Long delay;
    private final Long penalizationTime;
    private final List<StatusChecksum> statusChecksums;

    private Metadata(final ByteString messageId, final ProtocolVersion protocolVersion, final Long timestamp,
            final Long expiration, final Long delay, final Long penalizationTime, final List<StatusChecksum> statusChecksums) {
        this.messageId = messageId;
        this.protocolVersion = protocolVersion;
        this.timestamp = timestamp;
        this.expiration = expiration;
        this.delay = delay;
        this.penalizationTime = penalizationTime;
        // The empty list is immutable and a non-null list is kept as passed, so whether the list
        // can be changed depends on how the builder got it.
        this.statusChecksums = (statusChecksums == null) ? Collections.emptyList() : statusChecksums;
    }

    public ByteString getMessageId() {
        return messageId;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getExpiration() {
        return expiration;
    }

    public Long getDelay() {
        return delay;
    }

    public Long getPenalizationTime() {
        return penalizationTime;
    }

    public List<StatusChecksum> getStatusChecksums() {
        return statusChecksums;
    }

    public static Builder newMetadata() {
        return new Builder();
    }

    /**
     * Returns a prefilled builder, so fields can be changed before build().
     */
    public Builder copy() {
        return newMetadata().copyFrom(this);
    }

    @Override
    public String toString() {
        // Absent values print as None and the message id prints as lowercase hex. The protocol
        // version is not printed.
        return
         "[" + "messageId="        + (messageId == null        ? "None" : hexString(messageId.toByteArray())) +
               ",timestamp="        + (timestamp == null        ? "None" : timestamp.toString()) +
               ",expiration="       + (expiration == null       ? "None" : expiration.toString()) +
               ",delay="            + (delay == null            ? "None" : delay.toString()) +
               ",penalizationTime=" + (penalizationTime == null ? "None" : penalizationTime.toString()) +
               ",statusChecksums="  + statusCheckSums() + "]";
    }

    private String hexString(final byte[] paBytes) {
        if(paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    /**
     * Uses the same layout as Frame's recipient list: parentheses, with a comma and a space after
     * every entry, so two checksums give (a, b, ) and none give ().
     */
    private String statusCheckSums() {
        final StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        for(final StatusChecksum checksum : statusChecksums) {
            bldr.append(checksum.toString());
            bldr.append(", ");
        }
        bldr.append(")");
        return bldr.toString();
    }

    /**
     * Collects metadata fields. Every with-method returns the same builder and overwrites the
     * earlier value.
     */
    public static class Builder {
        private ByteString messageId;
        private ProtocolVersion protocolVersion;
        private Long timestamp;
        private Long expiration;
        private Long delay;
        private Long penalizationTime;
        private List<StatusChecksum> statusChecksums;

        private Builder() {
            // empty constructor
        }

        /**
         * The source must not be null. Built instances never hold a null checksum list, so this
         * always creates a fresh ArrayList filled with checksums rebuilt through their own
         * builder. As a result, addStatusChecksum on the copy leaves the source untouched, while
         * the remaining fields are shared.
         */
        public Builder copyFrom(final Metadata metadata) {
            this.messageId = metadata.getMessageId();
            this.protocolVersion = metadata.getProtocolVersion();
            this.timestamp = metadata.getTimestamp();
            this.expiration = metadata.getExpiration();
            this.delay = metadata.getDelay();
            this.penalizationTime = metadata.getPenalizationTime();

            if (metadata.getStatusChecksums() != null) {
                this.statusChecksums = new ArrayList<>();
                for (final StatusChecksum statusChecksum : metadata.getStatusChecksums()) {
                    final StatusChecksum.Builder newStatusChecksum = StatusChecksum.newStatusChecksum().copyFrom(statusChecksum);
                    this.statusChecksums.add(newStatusChecksum.build());
                }
            }

            return this;
        }

        /**
         * The built instance holds the builder's checksum list instance, not a copy.
         */
        public Metadata build() {
            return new Metadata(messageId, protocolVersion, timestamp, expiration, delay, penalizationTime, statusChecksums);
        }

        public Builder withMessageId(final ByteString messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder withProtocolVersion(final ProtocolVersion protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder withTimestamp(final Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withExpiration(final Long expiration) {
            this.expiration = expiration;
            return this;
        }

        public Builder withDelay(final Long delay) {
            this.delay = delay;
            return this;
        }

        public Builder withPenalizationTime(final Long time) {
            this.penalizationTime = time;
            return this;
        }

        /**
         * Keeps the caller's list. A later addStatusChecksum appends to it and throws
         * UnsupportedOperationException if that list is immutable.
         */
        public Builder withStatusChecksums(final List<StatusChecksum> statusChecksums) {
            this.statusChecksums = statusChecksums;
            return this;
        }

        /**
         * Creates the list on first use, so checksums can be added one at a time.
         */
        public Builder addStatusChecksum(final StatusChecksum statusChecksum) {
            if (this.statusChecksums == null) {
                this.statusChecksums = new ArrayList<>();
            }

            statusChecksums.add(statusChecksum);
            return this;
        }
    }
}
