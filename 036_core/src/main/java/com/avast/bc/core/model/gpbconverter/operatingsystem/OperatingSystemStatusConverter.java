/*
 * Converts the operating-system status between its protobuf message and the model, carrying only
 * the station-info revision field. Each direction maps an absent field to null and back, so
 * presence survives a round trip.
 */
package com.avast.bc.core.model.gpbconverter.operatingsystem;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.status.OperatingSystemStatus;
import com.avast.bc.proto.OperatingSystem;

public class OperatingSystemStatusConverter extends AbstractGpbModelConverter<OperatingSystem.OperatingSystemStatus, OperatingSystemStatus> {

    @Override
    public OperatingSystemStatus toModel(OperatingSystem.OperatingSystemStatus gpb) {
        OperatingSystemStatus.Builder modelBuilder = OperatingSystemStatus.newBuilder()
            .withStationInfoRevision(gpb.hasStationInfoRevision() ? gpb.getStationInfoRevision() : null);
        return modelBuilder.build();
    }

    @Override
    public OperatingSystem.OperatingSystemStatus toGpb(OperatingSystemStatus model) {
        OperatingSystem.OperatingSystemStatus.Builder gpbBuilder = OperatingSystem.OperatingSystemStatus.newBuilder();
        // Generated protobuf setters reject null, so a null revision is left unset.
        if (model.getStationInfoRevision() != null) {
            gpbBuilder.setStationInfoRevision(model.getStationInfoRevision());
        }
        return gpbBuilder.build();
    }
}
