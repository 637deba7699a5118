/*
 * Converts one chest item between the protobuf message and the client model: the id is copied as
 * is and the operation type goes through the chest operation-type converter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskChest.AvastAVTaskChestItem;

public class AvastBusinessChestItemConverter
        implements GpbModelConverter<AvastAVTaskChestItem, AvastBusinessChestItem> {

    @Override
    public AvastBusinessChestItem toModel(AvastAVTaskChestItem gpb) {
        // An unset id or type becomes null rather than the protobuf default; toGpb leaves null
        // fields unset, so absence is kept in both directions.
        var modelBuilder = AvastBusinessChestItem.newBuilder()
                .withId(gpb.hasId() ? gpb.getId() : null)
                .withType(gpb.hasType() ? new AvastBusinessChestOperTypeConverter().toModel(gpb.getType()) : null);
        return modelBuilder.build();
    }

    @Override
    public AvastAVTaskChestItem toGpb(AvastBusinessChestItem model) {
        var gpbBuilder = AvastAVTaskChestItem.newBuilder();
        if (model.getId() != null) {
            gpbBuilder.setId(model.getId());
        }
        if (model.getType() != null) {
            gpbBuilder.setType(new AvastBusinessChestOperTypeConverter().toGpb(model.getType()));
        }
        return gpbBuilder.build();
    }
}
