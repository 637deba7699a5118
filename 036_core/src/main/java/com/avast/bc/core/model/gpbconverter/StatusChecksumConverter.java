package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.StatusChecksum;
import com.avast.bc.proto.BusinessConsole;

/**
 * Used by MetadataConverter for the repeated status checksum entries.
 */
public class StatusChecksumConverter implements GpbModelConverter<BusinessConsole.StatusChecksum, StatusChecksum> {

    /**
     * Converts GPB StatusChecksum to server model StatusChecksum. Fields missing in the GPB message become
     * {@code null}.
     *
     * @param gpbStatusChecksum GPB StatusChecksum
     * @return StatusChecksum
     */
    @Override
    public StatusChecksum toModel(BusinessConsole.StatusChecksum gpbStatusChecksum) {
        // has* checks map a missing plugin id or checksum to null instead of the protobuf default
        // value.
        StatusChecksum.Builder modelStatusChecksum = StatusChecksum.newStatusChecksum()
                .withPluginId(gpbStatusChecksum.hasPluginId() ? gpbStatusChecksum.getPluginId() : null)
                .withChecksum(gpbStatusChecksum.hasChecksum() ? gpbStatusChecksum.getChecksum() : null);

        return modelStatusChecksum.build();
    }

    /**
     * Converts server model StatusChecksum to GPB StatusChecksum
     *
     * @param modelStatusChecksum server model StatusChecksum
     * @return GPB StatusChecksum
     */
    @Override
    public BusinessConsole.StatusChecksum toGpb(StatusChecksum modelStatusChecksum) {
        BusinessConsole.StatusChecksum.Builder gpbStatusChecksum = BusinessConsole.StatusChecksum.newBuilder();

        // Null fields stay unset because protobuf setters reject null. As a result, toModel on the
        // result gives null for them again.
        if (modelStatusChecksum.getPluginId() != null) {
            gpbStatusChecksum.setPluginId(modelStatusChecksum.getPluginId());
        }

        if (modelStatusChecksum.getChecksum() != null) {
            gpbStatusChecksum.setChecksum(modelStatusChecksum.getChecksum());
        }

        return gpbStatusChecksum.build();
    }
}
