/*
 * Converts a cargo response, a list of packs, between protobuf and model form by passing the packs
 * to the pack converter.
 */
package com.avast.bc.core.model.gpbconverter.cargo;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.CargoR;
import com.avast.bc.proto.Cargo;

public class CargoRConverter implements GpbModelConverter<Cargo.CargoR, CargoR> {
    @Override
    public Cargo.CargoR toGpb(CargoR model) {
        Cargo.CargoR.Builder gpbBuilder = Cargo.CargoR.newBuilder();
        // A null pack list leaves the repeated field empty.
        if (model.getPack() != null) gpbBuilder.addAllPack(new CargoRPackConverter().toGpb(model.getPack()));
        return gpbBuilder.build();
    }

    @Override
    public CargoR toModel(Cargo.CargoR gpb) {
        CargoR.Builder modelBuilder = CargoR.newBuilder()
                .withPack(new CargoRPackConverter().toModel(gpb.getPackList()));
        return modelBuilder.build();
    }
}
