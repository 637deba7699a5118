/*
 * Builds the outgoing version-1 AvastConfirm protobuf from the AvastConfirm model, sending the
 * infections and statistics controls through CargoCtlConverter. Only that direction works: toModel
 * always throws.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.out;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.core.model.gpbconverter.cargo.CargoCtlConverter;
import com.avast.bc.proto.AvastStatusAV;

public class AvastConfirmV1Converter extends AbstractGpbModelConverter<AvastStatusAV.AvastConfirm, AvastConfirm> {
    @Override
    public AvastConfirm toModel(final AvastStatusAV.AvastConfirm gpb) {

        throw new UnsupportedOperationException("Converting AvastConfirm GPB to DTO is not supported.");
    }

    @Override
    public AvastStatusAV.AvastConfirm toGpb(final AvastConfirm model) {

        final AvastStatusAV.AvastConfirm.Builder gpbBuilder = AvastStatusAV.AvastConfirm.newBuilder();

        // Only presence counts here: any non-null chest-list request, even false, sets
        // SendCurChestList to true.
        if (model.getRequestChestList() != null)
            gpbBuilder.setSendCurChestList(true);

        // Of the model's fields, only the chest-list request, infections and statistics are
        // written; the status-info, today-stats and transfer-limit values are not read.
        if (model.getInfections() != null)
            gpbBuilder.setInfections(new CargoCtlConverter().toGpb(model.getInfections()));

        if (model.getStatistics() != null)
            gpbBuilder.setStatistics(new CargoCtlConverter().toGpb(model.getStatistics()));

        return gpbBuilder.build();

    }
}
