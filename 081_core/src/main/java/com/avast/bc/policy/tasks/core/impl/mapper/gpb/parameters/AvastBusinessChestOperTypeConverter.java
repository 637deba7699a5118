/*
 * Maps the three chest operation types one to one, by constant name, between the protobuf enum and
 * the model enum; the chest-item converter uses it for the item's type field.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestOperType;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskChest.AvastAVTaskChestItem.ChestOperationType;

public class AvastBusinessChestOperTypeConverter
        implements GpbModelConverter<ChestOperationType, AvastBusinessChestOperType> {

    @Override
    public AvastBusinessChestOperType toModel(ChestOperationType gpb) {
        // An unlisted constant throws IllegalArgumentException instead of falling back to
        // operNone, so unknown input is never treated as no operation; null throws
        // NullPointerException from the switch.
        switch(gpb) {
            case operNone:
                return AvastBusinessChestOperType.operNone;
            case operDelete:
                return AvastBusinessChestOperType.operDelete;
            case operRestore:
                return AvastBusinessChestOperType.operRestore;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public ChestOperationType toGpb(AvastBusinessChestOperType model) {
        // Same three cases as toModel, so each value converts back to itself.
        switch(model) {
            case operNone:
                return ChestOperationType.operNone;
            case operDelete:
                return ChestOperationType.operDelete;
            case operRestore:
                return ChestOperationType.operRestore;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
