/*
 * Copies the five optional fields of one chest item (ident, file name, folder, infection, time
 * added) between the protobuf message and the AvastChestItem model, one direction per method.
 * Absent protobuf fields become null in the model, and null model fields are left unset in the
 * message, so whether a field is present survives a round trip.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.in;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.in.AvastChestItem;
import com.avast.bc.proto.AvastStatusAV;

public class AvastChestItemConverter extends AbstractGpbModelConverter<AvastStatusAV.AvastChestInfo.AvastChestItem, AvastChestItem> {
    @Override
    public AvastChestItem toModel(final AvastStatusAV.AvastChestInfo.AvastChestItem gpb) {

        final AvastChestItem.Builder modelBuilder = AvastChestItem.newBuilder()
                .withIdent(gpb.hasIdent() ? gpb.getIdent() : null)
                .withFileName(gpb.hasFileName() ? gpb.getFileName() : null)
                .withFolder(gpb.hasFolder() ? gpb.getFolder() : null)
                .withInfection(gpb.hasInfection() ? gpb.getInfection() : null)
                .withTimeAdded(gpb.hasTimeAdded() ? gpb.getTimeAdded() : null);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastChestInfo.AvastChestItem toGpb(final AvastChestItem model) {

        final AvastStatusAV.AvastChestInfo.AvastChestItem.Builder gpbBuilder = AvastStatusAV.AvastChestInfo.AvastChestItem.newBuilder();

        // Protobuf setters reject null, so each field is written only when the model holds a
        // value.
        if (model.getIdent() != null)
            gpbBuilder.setIdent(model.getIdent());

        if (model.getFileName() != null)
            gpbBuilder.setFileName(model.getFileName());

        if (model.getFolder() != null)
            gpbBuilder.setFolder(model.getFolder());

        if (model.getInfection() != null)
            gpbBuilder.setInfection(model.getInfection());

        if (model.getTimeAdded() != null)
            gpbBuilder.setTimeAdded(model.getTimeAdded());

        return gpbBuilder.build();
    }
}
