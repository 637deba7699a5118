/*
 * Maps a chest snapshot (revision, items, total count) between the protobuf
 * AvastStatusAV.AvastChestInfo message and the AvastChestInfo model, handing the item list to
 * AvastChestItemConverter in both directions.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.in;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.product.antivirus.model.in.AvastChestInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastChestInfoConverter extends AbstractGpbModelConverter<AvastStatusAV.AvastChestInfo, AvastChestInfo> {
    @Override
    public AvastChestInfo toModel(final AvastStatusAV.AvastChestInfo gpb) {

        final AvastChestInfo.Builder modelBuilder = AvastChestInfo.newBuilder()
                .withRevisionChest(gpb.hasChestInfoID() ? gpb.getChestInfoID() : -1L)
                .withItemList(new AvastChestItemConverter().toModel(gpb.getItemList()))
                .withChestTotalItems(gpb.hasChestTotalItems() ? gpb.getChestTotalItems() : 0);

        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastChestInfo toGpb(final AvastChestInfo model) {

        final AvastStatusAV.AvastChestInfo.Builder gpbBuilder = AvastStatusAV.AvastChestInfo.newBuilder();

        // This is set without a null check, so a model read from a message that had no ID goes
        // back out with ChestInfoID present as -1.
        gpbBuilder.setChestInfoID(model.getRevisionChest());

        if (model.getItemList() != null)
            gpbBuilder.addAllItem(new AvastChestItemConverter().toGpb(model.getItemList()));

        if (model.getChestTotalItems() != null)
            gpbBuilder.setChestTotalItems(model.getChestTotalItems());

        return gpbBuilder.build();

    }
}
