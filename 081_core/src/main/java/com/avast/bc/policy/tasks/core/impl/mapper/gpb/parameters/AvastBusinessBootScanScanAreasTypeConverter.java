/*
 * Maps the five scan-area types one to one, by constant name, between the protobuf enum and the
 * model enum in both directions; the scan-areas converter calls it for its type field.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanScanAreasAreaType;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskBootScan.ScanAreas.AreaType;

public class AvastBusinessBootScanScanAreasTypeConverter
        implements GpbModelConverter<AreaType, AvastBusinessBootScanScanAreasAreaType> {

    @Override
    public AvastBusinessBootScanScanAreasAreaType toModel(AreaType gpb) {
        // Any protobuf constant not listed here, such as one added to the schema later, reaches
        // default and throws IllegalArgumentException instead of returning null; a null argument
        // makes the switch itself throw NullPointerException.
        switch(gpb) {
            case areaUserDefined:
                return AvastBusinessBootScanScanAreasAreaType.areaUserDefined;
            case areaAllHardisks:
                return AvastBusinessBootScanScanAreasAreaType.areaAllHardisks;
            case areaSystemDisk:
                return AvastBusinessBootScanScanAreasAreaType.areaSystemDisk;
            case areaQuickStartup:
                return AvastBusinessBootScanScanAreasAreaType.areaQuickStartup;
            case areaStartup:
                return AvastBusinessBootScanScanAreasAreaType.areaStartup;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AreaType toGpb(AvastBusinessBootScanScanAreasAreaType model) {
        // Must list the same five constants as toModel; a model constant added without a case here
        // throws at default, so both switches need updating together.
        switch(model) {
            case areaUserDefined:
                return AreaType.areaUserDefined;
            case areaAllHardisks:
                return AreaType.areaAllHardisks;
            case areaSystemDisk:
                return AreaType.areaSystemDisk;
            case areaQuickStartup:
                return AreaType.areaQuickStartup;
            case areaStartup:
                return AreaType.areaStartup;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
