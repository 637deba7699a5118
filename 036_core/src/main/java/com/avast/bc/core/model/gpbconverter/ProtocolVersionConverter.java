package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.ProtocolVersion;
import com.avast.bc.proto.BusinessConsole;

/**
 * Mapping is by constant name, so both enums must keep matching names.
 */
public class ProtocolVersionConverter implements GpbModelConverter<BusinessConsole.ProtocolVersion, ProtocolVersion> {
    /**
     * Converts GPB ProtocolVersion to server model ProtocolVersion by constant name.
     *
     * @param gpbProtocolVersion GPB ProtocolVersion
     * @return ProtocolVersion
     */
    @Override
    public ProtocolVersion toModel(BusinessConsole.ProtocolVersion gpbProtocolVersion) {
        // Enum.valueOf throws IllegalArgumentException for a GPB constant that has no model
        // counterpart.
        return ProtocolVersion.valueOf(gpbProtocolVersion.name());
    }

    /**
     * Converts server model ProtocolVersion to GPB ProtocolVersion.
     *
     * @param modelProtocolVersion server model ProtocolVersion
     * @return GPB ProtocolVersion
     */
    @Override
    public BusinessConsole.ProtocolVersion toGpb(ProtocolVersion modelProtocolVersion) {
        // Same rule in reverse: a model constant missing from the GPB enum throws
        // IllegalArgumentException.
        return BusinessConsole.ProtocolVersion.valueOf(modelProtocolVersion.name());
    }
}
