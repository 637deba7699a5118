/*
 * Immutable message metadata, built like Frame through a fluent Builder started with newMetadata()
 * or copy(). It carries a message id, a protocol version, four optional Long values (timestamp,
 * expiration, delay and penalizationTime) and a list of per-plugin status checksums.
 * Builder.copyFrom rebuilds every status checksum into a new list, so a copied builder can be
 * changed without touching the source. equals and hashCode use all seven fields, while toString
 * prints the message id as hex and leaves out the protocol version.
 */
package com.avast.bc.core.clientsync.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Metadata {
    private final ByteString messageId;
    private final ProtocolVersion protocolVersion;
    private final Long timestamp;
    private final Long expiration;
    private final Long delay;
    private final Long penalizationTime;
    private final List<StatusChecksum> statusChecksums;

    private Metadata(
                    ByteString aMessageId,
                    ProtocolVersion aProtocolVersion,
                    Long aTimestamp,
                    Long aExpiration,
                    Long aDelay,
                    Long aPenalizationTime,
                    List<StatusChecksum> aStatusChecksums) {
        messageId = aMessageId;
        protocolVersion = aProtocolVersion;
        timestamp = aTimestamp;
        expiration = aExpiration;
        delay = aDelay;
        penalizationTime = aPenalizationTime;
        // A null list becomes an immutable empty list, so getStatusChecksums and the toString loop
        // never meet null; a given list is kept by reference.
        statusChecksums = aStatusChecksums == null ? Collections.emptyList() : aStatusChecksums;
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
     * Returns a pre-filled builder. Status checksums become new objects, while the message id and
     * Long values are shared; ByteString and Long are immutable.
     */
    public Builder copy() {
        return newMetadata().copyFrom(this);
    }

    @Override
    public String toString() {
        // protocolVersion is not printed even though equals compares it; null fields print None.
        return new StringBuilder().append("[")
            .append("messageId=" + (messageId == null ? "None" : hexString(messageId.toByteArray())))
            .append(",timestamp=" + (timestamp == null ? "None" : timestamp.toString()))
            .append(",expiration=" + (expiration == null ? "None" : expiration.toString()))
            .append(",delay=" + (delay == null ? "None" : delay.toString()))
            .append(",penalizationTime=" + (penalizationTime == null ? "None" : penalizationTime.toString()))
            .append(",statusChecksums=" + statusCheckSums())
            .append("]")
            .toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hashCode(
            messageId,
            protocolVersion,
            timestamp,
            expiration,
            delay,
            penalizationTime,
            statusChecksums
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
        final Metadata other = (Metadata)obj;
        // statusChecksums compare as lists, so the same checksums in another order make two
        // Metadata unequal.
        return Objects.equal(messageId, other.messageId) && Objects.equal(
            protocolVersion,
            other.protocolVersion
        ) && Objects.equal(timestamp, other.timestamp) && Objects.equal(expiration, other.expiration) && Objects.equal(
            delay,
            other.delay
        ) && Objects.equal(penalizationTime, other.penalizationTime) && Objects.equal(
            statusChecksums,
            other.statusChecksums
        );
    }

    private String hexString(byte[] paBytes) {
        if (paBytes == null) {
            return "NONE";
        }
        return Hex.encodeHexString(paBytes);
    }

    /**
     * Uses the same layout as Frame's recipient list. One checksum prints as
     * ([pluginId=p,checksum=ab], ) and an empty list prints as ().
     */
    private String statusCheckSums() {
        final StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        for (StatusChecksum checksum : statusChecksums) {
            bldr.append(checksum.toString());
            bldr.append(", ");
        }
        bldr.append(")");

        return bldr.toString();
    }

    /**
     * Fields that are never set stay null. build() passes the current list by reference, so an
     * addStatusChecksum after build also changes the built Metadata's list.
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
            super();
        }

        /**
         * Requires a non-null source. The checksum list is rebuilt entry by entry, so this
         * builder's list is separate from the source's and accepts addStatusChecksum.
         */
        public Builder copyFrom(final Metadata metadata) {
            messageId = metadata.getMessageId();
            protocolVersion = metadata.getProtocolVersion();
            timestamp = metadata.getTimestamp();
            expiration = metadata.getExpiration();
            delay = metadata.getDelay();
            penalizationTime = metadata.getPenalizationTime();
            if (metadata.getStatusChecksums() != null) {
                statusChecksums = new ArrayList<>();
                for (StatusChecksum statusChecksum : metadata.getStatusChecksums()) {
                    com.avast.bc.core.clientsync.model.StatusChecksum.Builder newStatusChecksum = StatusChecksum
                        .newStatusChecksum()
                        .copyFrom(statusChecksum);
                    statusChecksums.add(newStatusChecksum.build());
                }
            }

            return this;
        }

        public Metadata build() {
            return new Metadata(
                messageId,
                protocolVersion,
                timestamp,
                expiration,
                delay,
                penalizationTime,
                statusChecksums
            );
        }

        public Builder withMessageId(ByteString aMessageId) {
            messageId = aMessageId;
            return this;
        }

        public Builder withProtocolVersion(ProtocolVersion aProtocolVersion) {
            protocolVersion = aProtocolVersion;
            return this;
        }

        public Builder withTimestamp(Long aTimestamp) {
            timestamp = aTimestamp;
            return this;
        }

        public Builder withExpiration(Long aExpiration) {
            expiration = aExpiration;
            return this;
        }

        public Builder withDelay(Long aDelay) {
            delay = aDelay;
            return this;
        }

        public Builder withPenalizationTime(Long time) {
            penalizationTime = time;
            return this;
        }

        /**
         * Replaces earlier entries and keeps the given list by reference.
         */
        public Builder withStatusChecksums(List<StatusChecksum> aStatusChecksums) {
            statusChecksums = aStatusChecksums;
            return this;
        }

        /**
         * Creates the list on first use. If withStatusChecksums set an immutable list, add throws
         * UnsupportedOperationException.
         */
        public Builder addStatusChecksum(StatusChecksum aStatusChecksum) {
            if (statusChecksums == null) {
                statusChecksums = new ArrayList<>();
            }
            statusChecksums.add(aStatusChecksum);
            return this;
        }
    }
}
