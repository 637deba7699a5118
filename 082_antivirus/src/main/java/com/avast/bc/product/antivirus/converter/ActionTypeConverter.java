/*
 * Maps the action type in an infected-item protobuf message to the model ActionType, each constant
 * to its counterpart. Only the protobuf-to-model direction works, because toGpb always throws
 * UnsupportedOperationException.
 */
package com.avast.bc.product.antivirus.converter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class ActionTypeConverter
    implements GpbModelConverter<AvastInfectedItem.ActionType, ActionType>
{
    @Override
    public ActionType toModel(AvastInfectedItem.ActionType gpb)
    {
        // A null argument makes this switch throw NullPointerException. Any constant not listed
        // below reaches default and fails with an IllegalArgumentException that names it.
        switch (gpb) {

            case AT_CHEST:
                return ActionType.CHEST;

            case AT_DELETE:
                return ActionType.DELETE;

            case AT_REPAIR:
                return ActionType.REPAIR;

            case AT_AUTOFIX:
                return ActionType.AUTOFIX;

            case AT_NONE:
                return ActionType.NONE;

            case AT_BLOCKED:
                return ActionType.BLOCKED;

            default:
                throw new IllegalArgumentException(
                    String.format("Unknown ActionType [%s]", gpb));
        }
    }

    @Override
    public AvastInfectedItem.ActionType toGpb(ActionType model)
    {
        throw new UnsupportedOperationException(
            "Converting ActionType DTO to GPB is not supported.");
    }
}
