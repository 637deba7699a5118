/*
 * Converts a cargo status record holding a single status value between protobuf and model form.
 */
package com.avast.bc.core.model.gpbconverter.cargo;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.proto.Cargo;
import com.avast.bc.station.cargo.CargoStatus;

public class CargoStatusConverter implements GpbToModelConverter<Cargo.CargoStatus, CargoStatus> {
    @Override
    public CargoStatus toModel(Cargo.CargoStatus gpb) {
        // hasStatus separates an unset status, which becomes null, from one sent with the protobuf
        // default value.
        CargoStatus.Builder modelBuilder = CargoStatus.newBuilder().withStatus(gpb.hasStatus() ? gpb.getStatus() : null);
        return modelBuilder.build();
    }

    /**
     * Reverse of toModel: a null status leaves the field unset.
     */
    public Cargo.CargoStatus toGpb(CargoStatus model) {
        Cargo.CargoStatus.Builder gpbBuilder = Cargo.CargoStatus.newBuilder();
        // Protobuf setters reject null, hence the check.
        if (model.getStatus() != null) {
            gpbBuilder.setStatus(model.getStatus());
        }
        return gpbBuilder.build();
    }
}
