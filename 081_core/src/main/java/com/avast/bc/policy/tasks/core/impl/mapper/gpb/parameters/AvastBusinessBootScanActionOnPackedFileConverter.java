/*
 * Maps the three actions on packed files one to one between the boot-scan protobuf enum and the
 * model enum, whose constants share the same names.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanActionOnPackedFile;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessBootScanActionOnPackedFileConverter implements
        GpbModelConverter<AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile, AvastBusinessBootScanActionOnPackedFile> {
    @Override
    public AvastBusinessBootScanActionOnPackedFile toModel(
            AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile gpb) {
        // A null argument throws NullPointerException from the switch itself. An unlisted constant
        // falls to the default, which throws IllegalArgumentException naming the value.
        switch (gpb) {
            case actFileArchive:
                return AvastBusinessBootScanActionOnPackedFile.actFileArchive;
            case actOnlyFile:
                return AvastBusinessBootScanActionOnPackedFile.actOnlyFile;
            case actWholeArchive:
                return AvastBusinessBootScanActionOnPackedFile.actWholeArchive;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile toGpb(
            AvastBusinessBootScanActionOnPackedFile model) {
        // Mirror of toModel; because both switches list the same three names, every listed action
        // survives a round trip unchanged.
        switch (model) {
            case actFileArchive:
                return AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile.actFileArchive;
            case actOnlyFile:
                return AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile.actOnlyFile;
            case actWholeArchive:
                return AvastTaskAV.AvastAVTaskBootScan.ActionOnPackedFile.actWholeArchive;

            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
