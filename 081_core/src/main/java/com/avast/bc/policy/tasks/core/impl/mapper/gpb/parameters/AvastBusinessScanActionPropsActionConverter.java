/*
 * Maps the five scan actions one to one, by constant name, between the protobuf enum and the model
 * enum; the action-props converter applies it to the pup, suspicious and virus lists.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionPropsAction;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan.ActionProps.Action;

public class AvastBusinessScanActionPropsActionConverter
        implements GpbModelConverter<Action, AvastBusinessScanActionPropsAction> {

    @Override
    public AvastBusinessScanActionPropsAction toModel(Action gpb) {
        // Matching is by constant name, so actionChest becomes the model actionChest whatever its
        // ordinal; an unlisted constant throws IllegalArgumentException and null throws
        // NullPointerException from the switch.
        switch(gpb) {
            case actionNoAction:
                return AvastBusinessScanActionPropsAction.actionNoAction;
            case actionFix:
                return AvastBusinessScanActionPropsAction.actionFix;
            case actionChest:
                return AvastBusinessScanActionPropsAction.actionChest;
            case actionRepair:
                return AvastBusinessScanActionPropsAction.actionRepair;
            case actionDelete:
                return AvastBusinessScanActionPropsAction.actionDelete;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public Action toGpb(AvastBusinessScanActionPropsAction model) {
        // Mirrors toModel; a constant added to either enum needs a case in both switches,
        // otherwise conversion in that direction throws at default.
        switch(model) {
            case actionNoAction:
                return Action.actionNoAction;
            case actionFix:
                return Action.actionFix;
            case actionChest:
                return Action.actionChest;
            case actionRepair:
                return Action.actionRepair;
            case actionDelete:
                return Action.actionDelete;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
