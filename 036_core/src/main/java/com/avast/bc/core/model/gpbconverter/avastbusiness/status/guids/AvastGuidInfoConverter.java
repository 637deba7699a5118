/*
 * Converts GUID info between the protobuf message and the model object in both directions, copying
 * the hardware and antivirus GUIDs field by field.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.guids;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.AvastGuidInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastGuidInfoConverter implements GpbModelConverter<AvastStatusAV.AvastGuidInfo, AvastGuidInfo> {
    @Override
    public AvastStatusAV.AvastGuidInfo toGpb(AvastGuidInfo model) {
        AvastStatusAV.AvastGuidInfo.Builder gpbBuilder = AvastStatusAV.AvastGuidInfo.newBuilder();
        // Protobuf builder setters reject null, so each field is set only when the model holds a
        // value; an unset field then reads back as absent through hasHardwareGuid.
        if (model.getHardwareGuid() != null) gpbBuilder.setHardwareGuid(model.getHardwareGuid());
        if (model.getAntivirusGuid() != null) gpbBuilder.setAntivirusGuid(model.getAntivirusGuid());
        return gpbBuilder.build();
    }

    @Override
    public AvastGuidInfo toModel(AvastStatusAV.AvastGuidInfo gpb) {
        AvastGuidInfo.Builder modelBuilder = AvastGuidInfo.newBuilder()
            .withHardwareGuid(gpb.hasHardwareGuid() ? gpb.getHardwareGuid() : null)
            .withAntivirusGuid(gpb.hasAntivirusGuid() ? gpb.getAntivirusGuid() : null);
        return modelBuilder.build();
    }
}
