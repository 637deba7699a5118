/*
 * Converts one pack of a cargo response, an ack value plus an optional message load, between
 * protobuf and model form.
 */
package com.avast.bc.core.model.gpbconverter.cargo;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.CargoRPack;
import com.avast.bc.proto.Cargo;

public class CargoRPackConverter implements GpbModelConverter<Cargo.CargoR.Pack, CargoRPack> {
    @Override
    public Cargo.CargoR.Pack toGpb(CargoRPack model) {
        Cargo.CargoR.Pack.Builder gpbBuilder = Cargo.CargoR.Pack.newBuilder();
        if (model.getAck() != null) gpbBuilder.setAck(model.getAck());
        // The load goes to the message converter, which in turn converts its feature and status.
        if (model.getLoad() != null) gpbBuilder.setLoad(new CargoRMsgConverter().toGpb(model.getLoad()));
        return gpbBuilder.build();
    }

    @Override
    public CargoRPack toModel(Cargo.CargoR.Pack gpb) {
        // A missing ack or load becomes null; the message converter runs only when a load is
        // present.
        CargoRPack.Builder modelBuilder = CargoRPack.newBuilder()
                .withAck(gpb.hasAck() ? gpb.getAck() : null)
                .withLoad(gpb.hasLoad() ? new CargoRMsgConverter().toModel(gpb.getLoad()) : null);
        return modelBuilder.build();
    }
}
