/*
 * Maps the five default boot-scan actions one to one between the protobuf enum and the model enum,
 * whose constants share the same names.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanDefaultAction;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessBootScanDefaultActionConverter implements
        GpbModelConverter<AvastTaskAV.AvastAVTaskBootScan.DefaultAction, AvastBusinessBootScanDefaultAction> {
    @Override
    public AvastBusinessBootScanDefaultAction toModel(
            AvastTaskAV.AvastAVTaskBootScan.DefaultAction gpb) {
        // Switching on a null argument throws NullPointerException before any case runs. A
        // constant missing from the cases reaches the default and throws IllegalArgumentException
        // carrying its name.
        switch (gpb) {
        case actAutoFix:
            return AvastBusinessBootScanDefaultAction.actAutoFix;
        case actDelete:
            return AvastBusinessBootScanDefaultAction.actDelete;
        case actMoveToChest:
            return AvastBusinessBootScanDefaultAction.actMoveToChest;
        case actRepair:
            return AvastBusinessBootScanDefaultAction.actRepair;
        case actNone:
            return AvastBusinessBootScanDefaultAction.actNone;
        // Throwing here, instead of returning null, means an unmapped protobuf action cannot
        // silently disappear from the model.
        default:
            throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastTaskAV.AvastAVTaskBootScan.DefaultAction toGpb(
            AvastBusinessBootScanDefaultAction model) {
        // The cases list the same five constants as toModel; a constant present in only one switch
        // makes that direction of conversion fail.
        switch (model) {
        case actAutoFix:
            return AvastTaskAV.AvastAVTaskBootScan.DefaultAction.actAutoFix;
        case actDelete:
            return AvastTaskAV.AvastAVTaskBootScan.DefaultAction.actDelete;
        case actMoveToChest:
            return AvastTaskAV.AvastAVTaskBootScan.DefaultAction.actMoveToChest;
        case actRepair:
            return AvastTaskAV.AvastAVTaskBootScan.DefaultAction.actRepair;
        case actNone:
            return AvastTaskAV.AvastAVTaskBootScan.DefaultAction.actNone;

        default:
            throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
