/*
 * Converts scan-target settings between the protobuf ScanProps message and
 * AvastBusinessScanScanProps. The scan type, file type and list of areas are delegated to their
 * own converters, and the extensions list is copied without conversion. Unset or null single
 * fields stay absent in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanScanPropsConverter implements GpbModelConverter<AvastAVTaskStdScan.ScanProps, AvastBusinessScanScanProps> {

    @Override
    public AvastBusinessScanScanProps toModel(AvastAVTaskStdScan.ScanProps gpb) {
        AvastBusinessScanScanProps.Builder modelBuilder = AvastBusinessScanScanProps.newBuilder()
                .withExtensions(gpb.getExtensionsList())
                .withAreas(new AvastBusinessScanScanPropsScanAreasConverter().toModel(gpb.getAreasList()))
                .withType(gpb.hasType() ? new AvastBusinessScanScanPropsScanTypeConverter().toModel(gpb.getType()) : null)
                .withTypes(gpb.hasTypes() ? new AvastBusinessScanScanPropsFileTypeConverter().toModel(gpb.getTypes()) : null);

        return modelBuilder.build();
    }

    @Override
    public AvastAVTaskStdScan.ScanProps toGpb(AvastBusinessScanScanProps model) {
        AvastAVTaskStdScan.ScanProps.Builder gpbBuilder = AvastAVTaskStdScan.ScanProps.newBuilder();

        if (model.getType() != null) {
            gpbBuilder.setType(new AvastBusinessScanScanPropsScanTypeConverter().toGpb(model.getType()));
        }
        if (model.getTypes() != null) {
            gpbBuilder.setTypes(new AvastBusinessScanScanPropsFileTypeConverter().toGpb(model.getTypes()));
        }
        if (model.getAreas() != null) {
            gpbBuilder.addAllAreas(new AvastBusinessScanScanPropsScanAreasConverter().toGpb(model.getAreas()));
        }
        // A null extensions list leaves the field empty. toModel then hands the empty list from
        // getExtensionsList to the model, so a null list comes back empty rather than null.
        if (model.getExtensions() != null) {
            gpbBuilder.addAllExtensions(model.getExtensions());
        }

        return gpbBuilder.build();
    }
}
