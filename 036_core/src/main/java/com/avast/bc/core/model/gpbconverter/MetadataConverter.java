/*
 * Maps message metadata between the protobuf message and the server model. Scalar fields are
 * copied only when present (inbound) or non-null (outbound). Protocol version goes through
 * ProtocolVersionConverter by enum constant name. Status checksums are converted as a whole list
 * by StatusChecksumConverter in both directions.
 */
package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.Metadata;
import com.avast.bc.proto.BusinessConsole;

public class MetadataConverter implements GpbModelConverter<BusinessConsole.Metadata, Metadata> {

    /**
     * Converts GPB Metadata to server model Metadata. Fields missing in the GPB message become {@code null}.
     *
     * @param gpbMetadata GPB Metadata
     * @return Metadata
     */
    @Override
    public Metadata toModel(BusinessConsole.Metadata gpbMetadata) {
        // The protocol version is looked up by constant name, so a GPB constant with no same-named
        // model constant makes enum valueOf throw IllegalArgumentException instead of giving null.
        // The repeated checksum field has no presence flag, so it is always converted, even when
        // empty.
        Metadata.Builder modelMetadata = Metadata.newMetadata()
                .withMessageId(gpbMetadata.hasMessageId() ? gpbMetadata.getMessageId() : null)
                .withProtocolVersion(gpbMetadata.hasProtocolVersion() ? new ProtocolVersionConverter()
                        .toModel(gpbMetadata.getProtocolVersion()) : null)
                .withTimestamp(gpbMetadata.hasTimestamp() ? gpbMetadata.getTimestamp() : null)
                .withExpiration(gpbMetadata.hasExpiration() ? gpbMetadata.getExpiration() : null)
                .withDelay(gpbMetadata.hasDelay() ? gpbMetadata.getDelay() : null)
                .withPenalizationTime(gpbMetadata.hasPenalizationTime() ? gpbMetadata.getPenalizationTime() : null)
                .withStatusChecksums(new StatusChecksumConverter().toModel(gpbMetadata.getStatusChecksumList()));

        return modelMetadata.build();
    }

    /**
     * Converts server model Metadata to GPB Metadata.
     *
     * @param modelMetadata server model Metadata
     * @return GPB Metadata
     */
    @Override
    public BusinessConsole.Metadata toGpb(Metadata modelMetadata) {
        BusinessConsole.Metadata.Builder gpbMetadata = BusinessConsole.Metadata.newBuilder();

        // Protobuf setters reject null, so each field is set only when present; a field left unset
        // reads as absent in toModel and comes back as null.
        if (modelMetadata.getMessageId() != null) {
            gpbMetadata.setMessageId(modelMetadata.getMessageId());
        }

        if (modelMetadata.getProtocolVersion() != null) {
            // Same name-based mapping in reverse: a model constant missing from the GPB enum
            // throws IllegalArgumentException.
            gpbMetadata.setProtocolVersion(new ProtocolVersionConverter().toGpb(modelMetadata
                    .getProtocolVersion()));
        }

        if (modelMetadata.getTimestamp() != null) {
            gpbMetadata.setTimestamp(modelMetadata.getTimestamp());
        }

        if (modelMetadata.getExpiration() != null) {
            gpbMetadata.setExpiration(modelMetadata.getExpiration());
        }

        if (modelMetadata.getDelay() != null) {
            gpbMetadata.setDelay(modelMetadata.getDelay());
        }

        if (modelMetadata.getPenalizationTime() != null) {
            gpbMetadata.setPenalizationTime(modelMetadata.getPenalizationTime());
        }

        // Added without a null check, unlike the scalar fields; an empty list adds no entries.
        gpbMetadata.addAllStatusChecksum(new StatusChecksumConverter().toGpb(modelMetadata.getStatusChecksums()));

        return gpbMetadata.build();
    }
}
