/*
 * Maps the four boot-scan sensitivity levels one to one, by constant name, between the protobuf
 * enum and the model enum in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanSensitivity;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskBootScan.Sensitivity;

public class AvastBusinessBootScanSensitivityConverter
        implements GpbModelConverter<Sensitivity, AvastBusinessBootScanSensitivity> {

    @Override
    public AvastBusinessBootScanSensitivity toModel(Sensitivity gpb) {
        // Constants are matched by name, not ordinal, so reordering either enum does not change
        // the mapping; an unlisted constant throws IllegalArgumentException and null throws
        // NullPointerException from the switch.
        switch(gpb) {
            case sensHigh:
                return AvastBusinessBootScanSensitivity.sensHigh;
            case sensLow:
                return AvastBusinessBootScanSensitivity.sensLow;
            case sensMedium:
                return AvastBusinessBootScanSensitivity.sensMedium;
            case sensNone:
                return AvastBusinessBootScanSensitivity.sensNone;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public Sensitivity toGpb(AvastBusinessBootScanSensitivity model) {
        // Kept symmetric with toModel: each of the four cases here has its counterpart there, so
        // converting a value out and back returns the same constant.
        switch(model) {
            case sensHigh:
                return Sensitivity.sensHigh;
            case sensLow:
                return Sensitivity.sensLow;
            case sensMedium:
                return Sensitivity.sensMedium;
            case sensNone:
                return Sensitivity.sensNone;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
