/*
 * Converts report settings between the protobuf ReportProps message and the
 * AvastBusinessScanReportProps model. Name and overwrite are copied, the type goes through
 * AvastBusinessScanReportPropsTypeConverter, and the repeated records field goes through
 * AvastBusinessScanReportPropsRecordsConverter. Unset scalars become null, and null model fields
 * stay unset in the message.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanReportPropsConverter implements GpbModelConverter<AvastAVTaskStdScan.ReportProps, AvastBusinessScanReportProps> {

    @Override
    public AvastBusinessScanReportProps toModel(AvastAVTaskStdScan.ReportProps gpb) {
        AvastBusinessScanReportProps.Builder modelBuilder = AvastBusinessScanReportProps.newBuilder()
                .withName(gpb.hasName() ? gpb.getName() : null)
                .withOverwrite(gpb.hasOverwrite() ? gpb.getOverwrite() : null)
                .withType(gpb.hasType() ? new AvastBusinessScanReportPropsTypeConverter().toModel(gpb.getType()) : null)
                .withRecords(new AvastBusinessScanReportPropsRecordsConverter().toModel(gpb.getRecordsList()));

        return modelBuilder.build();
    }

    @Override
    public AvastAVTaskStdScan.ReportProps toGpb(AvastBusinessScanReportProps model) {
        AvastAVTaskStdScan.ReportProps.Builder gpbBuilder = AvastAVTaskStdScan.ReportProps.newBuilder();

        if (model.getName() != null) {
            gpbBuilder.setName(model.getName());
        }
        if (model.getOverwrite() != null) {
            gpbBuilder.setOverwrite(model.getOverwrite());
        }
        if (model.getType() != null) {
            gpbBuilder.setType(new AvastBusinessScanReportPropsTypeConverter().toGpb(model.getType()));
        }
        // A null records list leaves the repeated field empty. After a round trip, the model
        // therefore gets the converted empty list instead of null.
        if (model.getRecords() != null) {
            gpbBuilder.addAllRecords(new AvastBusinessScanReportPropsRecordsConverter().toGpb(model.getRecords()));
        }

        return gpbBuilder.build();
    }
}
