/*
 * Converts boot-scan scan-area settings between the protobuf message and the client model, passing
 * the area type through the matching enum converter and copying the value as is.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanScanAreas;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskBootScan.ScanAreas;

public class AvastBusinessBootScanScanAreasConverter
        implements GpbModelConverter<ScanAreas, AvastBusinessBootScanScanAreas> {

    @Override
    public AvastBusinessBootScanScanAreas toModel(ScanAreas gpb) {
        // Checking hasType and hasValue first turns an unset field into null rather than the
        // protobuf default, and toGpb skips nulls, so absence survives a round trip.
        var modelBuilder = AvastBusinessBootScanScanAreas.newBuilder()
                .withType(gpb.hasType() ? new AvastBusinessBootScanScanAreasTypeConverter().toModel(gpb.getType()) : null)
                .withValue(gpb.hasValue() ? gpb.getValue() : null);
        return modelBuilder.build();
    }

    @Override
    public ScanAreas toGpb(AvastBusinessBootScanScanAreas model) {
        var gpbBuilder = ScanAreas.newBuilder();
        if (model.getType() != null) {
            gpbBuilder.setType(new AvastBusinessBootScanScanAreasTypeConverter().toGpb(model.getType()));
        }
        if (model.getValue() != null) {
            gpbBuilder.setValue(model.getValue());
        }
        return gpbBuilder.build();
    }
}
