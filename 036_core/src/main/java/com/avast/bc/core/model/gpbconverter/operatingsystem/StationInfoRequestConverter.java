/*
 * Converts the station-info request between its protobuf message and the model, carrying only the
 * revision field. An unset protobuf revision becomes null in the model, and a null model revision
 * leaves the protobuf field unset.
 */
package com.avast.bc.core.model.gpbconverter.operatingsystem;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoRequest;
import com.avast.bc.proto.OperatingSystem;

public class StationInfoRequestConverter extends AbstractGpbModelConverter<OperatingSystem.OperatingSystemStationInfoRequest, StationInfoRequest> {

    @Override
    public StationInfoRequest toModel(OperatingSystem.OperatingSystemStationInfoRequest gpb) {
        StationInfoRequest.Builder modelBuilder = StationInfoRequest.newBuilder()
            .withRevision(gpb.hasRevision() ? gpb.getRevision() : null);
        return modelBuilder.build();
    }

    @Override
    public OperatingSystem.OperatingSystemStationInfoRequest toGpb(StationInfoRequest model) {
        OperatingSystem.OperatingSystemStationInfoRequest.Builder gpbBuilder = OperatingSystem.OperatingSystemStationInfoRequest.newBuilder();
        // Protobuf setters reject null, so the field is set only when the model holds a value,
        // which keeps hasRevision false for a null revision.
        if (model.getRevision() != null) {
            gpbBuilder.setRevision(model.getRevision());
        }
        return gpbBuilder.build();
    }
}
