/*
 * Maps the boot-scan flag between protobuf and the model, handling only flgScanSorted in each
 * direction.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanFlags;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessBootScanFlagsConverter
        implements GpbModelConverter<AvastTaskAV.AvastAVTaskBootScan.Flags, AvastBusinessBootScanFlags> {
    @Override
    public AvastBusinessBootScanFlags toModel(AvastTaskAV.AvastAVTaskBootScan.Flags gpb) {
        // Any constant other than flgScanSorted falls to the default and throws
        // IllegalArgumentException; a null argument throws NullPointerException from the switch.
        switch (gpb) {
            case flgScanSorted:
                return AvastBusinessBootScanFlags.flgScanSorted;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastTaskAV.AvastAVTaskBootScan.Flags toGpb(AvastBusinessBootScanFlags model) {
        // The same single mapping in reverse, with the same failure for any other constant.
        switch (model) {
            case flgScanSorted:
                return AvastTaskAV.AvastAVTaskBootScan.Flags.flgScanSorted;

            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
