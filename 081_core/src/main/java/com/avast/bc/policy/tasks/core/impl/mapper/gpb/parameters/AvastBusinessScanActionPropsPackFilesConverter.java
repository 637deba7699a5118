/*
 * Maps the three packed-file handling choices one to one, by constant name, between the protobuf
 * enum and the model enum; the action-props converter uses it for the packed-file setting.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionPropsPackFiles;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan.ActionProps.PackFiles;

public class AvastBusinessScanActionPropsPackFilesConverter
        implements GpbModelConverter<PackFiles, AvastBusinessScanActionPropsPackFiles> {

    @Override
    public AvastBusinessScanActionPropsPackFiles toModel(PackFiles gpb) {
        // For example packfilesWholeArchive maps to the model packfilesWholeArchive; unlisted
        // constants throw IllegalArgumentException rather than defaulting to packfilesOnlyFile,
        // and null throws NullPointerException from the switch.
        switch(gpb) {
            case packfilesOnlyFile:
                return AvastBusinessScanActionPropsPackFiles.packfilesOnlyFile;
            case packfilesFileArchive:
                return AvastBusinessScanActionPropsPackFiles.packfilesFileArchive;
            case packfilesWholeArchive:
                return AvastBusinessScanActionPropsPackFiles.packfilesWholeArchive;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public PackFiles toGpb(AvastBusinessScanActionPropsPackFiles model) {
        // Same three cases as toModel, so a value converted out and back is unchanged.
        switch(model) {
            case packfilesOnlyFile:
                return PackFiles.packfilesOnlyFile;
            case packfilesFileArchive:
                return PackFiles.packfilesFileArchive;
            case packfilesWholeArchive:
                return PackFiles.packfilesWholeArchive;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
