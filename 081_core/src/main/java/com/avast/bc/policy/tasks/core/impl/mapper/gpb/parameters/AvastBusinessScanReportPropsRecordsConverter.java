/*
 * Pairs each of the seven record kinds of the protobuf enum ReportProps.Records with the
 * same-named constant of AvastBusinessScanReportPropsRecords, in both directions.
 * AvastBusinessScanReportPropsConverter applies it to the repeated records field. It does so
 * through list-taking toModel and toGpb forms that this class does not declare itself and so
 * inherits from GpbModelConverter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportPropsRecords;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanReportPropsRecordsConverter implements GpbModelConverter<AvastAVTaskStdScan.ReportProps.Records, AvastBusinessScanReportPropsRecords> {

    @Override
    public AvastBusinessScanReportPropsRecords toModel(AvastAVTaskStdScan.ReportProps.Records gpb) {
        // For example, recordOk in returns AvastBusinessScanReportPropsRecords.recordOk. A null
        // value throws NullPointerException here instead of reaching the default branch.
        switch (gpb) {
            case recordStart:
                return AvastBusinessScanReportPropsRecords.recordStart;
            case recordStop:
                return AvastBusinessScanReportPropsRecords.recordStop;
            case recordInfected:
                return AvastBusinessScanReportPropsRecords.recordInfected;
            case recordHardErrors:
                return AvastBusinessScanReportPropsRecords.recordHardErrors;
            case recordSoftErrors:
                return AvastBusinessScanReportPropsRecords.recordSoftErrors;
            case recordOk:
                return AvastBusinessScanReportPropsRecords.recordOk;
            case recordSkipped:
                return AvastBusinessScanReportPropsRecords.recordSkipped;
            // A protobuf constant with no case, such as one added to the enum without updating
            // this switch, is rejected with IllegalArgumentException rather than being dropped.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastAVTaskStdScan.ReportProps.Records toGpb(AvastBusinessScanReportPropsRecords model) {
        switch (model) {
            case recordStart:
                return AvastAVTaskStdScan.ReportProps.Records.recordStart;
            case recordStop:
                return AvastAVTaskStdScan.ReportProps.Records.recordStop;
            case recordInfected:
                return AvastAVTaskStdScan.ReportProps.Records.recordInfected;
            case recordHardErrors:
                return AvastAVTaskStdScan.ReportProps.Records.recordHardErrors;
            case recordSoftErrors:
                return AvastAVTaskStdScan.ReportProps.Records.recordSoftErrors;
            case recordOk:
                return AvastAVTaskStdScan.ReportProps.Records.recordOk;
            case recordSkipped:
                return AvastAVTaskStdScan.ReportProps.Records.recordSkipped;
            // This mirrors the protobuf-side default. The message labels the value as model, so
            // failures in the two directions can be told apart.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
