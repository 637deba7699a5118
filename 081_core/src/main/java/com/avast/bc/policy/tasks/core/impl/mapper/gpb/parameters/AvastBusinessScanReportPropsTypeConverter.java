/*
 * Maps the report output type between the protobuf enum ReportProps.Type and
 * AvastBusinessScanReportPropsType by pairing typeTxt, typeXml and typeUtxt by name in both
 * directions. AvastBusinessScanReportPropsConverter calls it only when a type is present, because
 * a null argument throws NullPointerException at the switch.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportPropsType;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanReportPropsTypeConverter implements GpbModelConverter<AvastAVTaskStdScan.ReportProps.Type, AvastBusinessScanReportPropsType> {

    @Override
    public AvastBusinessScanReportPropsType toModel(AvastAVTaskStdScan.ReportProps.Type gpb) {
        switch (gpb) {
            case typeTxt:
                return AvastBusinessScanReportPropsType.typeTxt;
            case typeXml:
                return AvastBusinessScanReportPropsType.typeXml;
            case typeUtxt:
                return AvastBusinessScanReportPropsType.typeUtxt;
            // Any constant without a case ends in IllegalArgumentException naming the value, so a
            // new constant in either enum needs a case in both switches.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastAVTaskStdScan.ReportProps.Type toGpb(AvastBusinessScanReportPropsType model) {
        switch (model) {
            case typeTxt:
                return AvastAVTaskStdScan.ReportProps.Type.typeTxt;
            case typeXml:
                return AvastAVTaskStdScan.ReportProps.Type.typeXml;
            case typeUtxt:
                return AvastAVTaskStdScan.ReportProps.Type.typeUtxt;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
