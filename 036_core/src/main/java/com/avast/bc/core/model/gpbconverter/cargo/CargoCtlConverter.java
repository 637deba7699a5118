/*
 * Converts the control part of a cargo message, its ack and query lists, between protobuf and
 * model form.
 */
package com.avast.bc.core.model.gpbconverter.cargo;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Cargo;
import com.avast.bc.station.cargo.CargoCtl;

public class CargoCtlConverter implements GpbModelConverter<Cargo.CargoCtl, CargoCtl> {
    @Override
    public Cargo.CargoCtl toGpb(CargoCtl model) {
        Cargo.CargoCtl.Builder gpbBuilder = Cargo.CargoCtl.newBuilder();
        // Null model lists are skipped and leave the repeated field empty.
        if (model.getAck() != null) gpbBuilder.addAllAck(model.getAck());
        if (model.getQuery() != null) gpbBuilder.addAllQuery(model.getQuery());
        return gpbBuilder.build();
    }

    @Override
    public CargoCtl toModel(Cargo.CargoCtl gpb) {
        // Protobuf list getters return an empty list when nothing was sent, so the model receives
        // empty lists, not null.
        CargoCtl.Builder modelBuilder = CargoCtl.newBuilder()
                .withAck(gpb.getAckList())
                .withQuery(gpb.getQueryList());
        return modelBuilder.build();
    }
}
