/*
 * Converts the version-2 confirm message to and from the same AvastConfirm model used for version
 * 1. Every field is optional: toModel turns each absent protobuf field into null, and toGpb writes
 * only the non-null model fields, so an unset field stays unset through a round trip. The nested
 * infections and statistics controls are each handed to a new CargoCtlConverter.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.out;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.core.model.gpbconverter.cargo.CargoCtlConverter;
import com.avast.bc.proto.AvastStatusAV;

public class AvastConfirmV2Converter extends AbstractGpbModelConverter<AvastStatusAV.AvastConfirmV2, AvastConfirm> {
    @Override
    public AvastConfirm toModel(final AvastStatusAV.AvastConfirmV2 gpb) {

        final AvastConfirm.Builder modelBuilder =
                AvastConfirm.newBuilder()
                        .withRequestStatusInfo(gpb.hasRequestStatusInfo() ? gpb.getRequestStatusInfo() : null)
                        .withRequestTodayStats(gpb.hasRequestTodayStats() ? gpb.getRequestTodayStats() : null)
                        .withRequestChestList(gpb.hasRequestChestList() ? gpb.getRequestChestList() : null)
                        .withInfections(gpb.hasInfections() ? new CargoCtlConverter().toModel(gpb.getInfections()) : null)
                        .withStatistics(gpb.hasStatistics() ? new CargoCtlConverter().toModel(gpb.getStatistics()) : null)
                        .withChestTransferLimit(gpb.hasChestTransferLimit() ? gpb.getChestTransferLimit() : null);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastConfirmV2 toGpb(final AvastConfirm model) {
        final AvastStatusAV.AvastConfirmV2.Builder gpbBuilder = AvastStatusAV.AvastConfirmV2.newBuilder();

        if (model.getRequestStatusInfo() != null)
            gpbBuilder.setRequestStatusInfo(model.getRequestStatusInfo());

        if (model.getRequestTodayStats() != null)
            gpbBuilder.setRequestTodayStats(model.getRequestTodayStats());

        // The value itself is copied, so false is sent as false, whereas the V1 converter turns
        // any non-null value into true.
        if (model.getRequestChestList() != null)
            gpbBuilder.setRequestChestList(model.getRequestChestList());

        if (model.getInfections() != null)
                gpbBuilder.setInfections(new CargoCtlConverter().toGpb(model.getInfections()));

        if (model.getStatistics() != null)
            gpbBuilder.setStatistics(new CargoCtlConverter().toGpb(model.getStatistics()));

        // The V1 converter never writes this limit; here it is sent whenever the model has one.
        if (model.getChestTransferLimit() != null)
            gpbBuilder.setChestTransferLimit(model.getChestTransferLimit());

        return gpbBuilder.build();
    }
}
