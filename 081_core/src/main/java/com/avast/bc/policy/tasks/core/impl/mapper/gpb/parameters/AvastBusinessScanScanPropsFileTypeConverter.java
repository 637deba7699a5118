/*
 * Maps the file-type setting between the protobuf enum ScanProps.FileType and
 * AvastBusinessScanScanPropsFileType by pairing filetypeAllFiles and filetypeDefault by name.
 * AvastBusinessScanScanPropsConverter calls it only when the types field is present, since a null
 * argument throws NullPointerException at either switch.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanPropsFileType;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanScanPropsFileTypeConverter implements GpbModelConverter<AvastAVTaskStdScan.ScanProps.FileType, AvastBusinessScanScanPropsFileType> {

    @Override
    public AvastBusinessScanScanPropsFileType toModel(AvastAVTaskStdScan.ScanProps.FileType gpb) {
        switch (gpb) {
            case filetypeAllFiles:
                return AvastBusinessScanScanPropsFileType.filetypeAllFiles;
            case filetypeDefault:
                return AvastBusinessScanScanPropsFileType.filetypeDefault;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastAVTaskStdScan.ScanProps.FileType toGpb(AvastBusinessScanScanPropsFileType model) {
        switch (model) {
            case filetypeAllFiles:
                return AvastAVTaskStdScan.ScanProps.FileType.filetypeAllFiles;
            case filetypeDefault:
                return AvastAVTaskStdScan.ScanProps.FileType.filetypeDefault;
            // A constant added to the model enum needs a case here and in toModel, or converting
            // that constant fails with IllegalArgumentException at run time.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
