/*
 * Converts Windows standard-scan task parameters between the AvastAVTaskStdScan protobuf message
 * and the client model. Each of the five nested property groups is handled by its own converter,
 * created fresh per call, and is converted only when the message or model holds it. Packers go
 * through a list converter, and exclusions are copied as they are. Parsing from bytes wraps
 * protobuf errors in a BusinessConsoleException and hands the message to the message-level
 * toModel.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessScanWinConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskStdScan,
        TaskParameterAvastBusinessScanWin> {

    @Override
    public TaskParameterAvastBusinessScanWin toModel(AvastTaskAV.AvastAVTaskStdScan gpb) {
        final TaskParameterAvastBusinessScanWin.Builder modelBuilder = TaskParameterAvastBusinessScanWin.newBuilder()
                .withScan(gpb.hasScan() ? new AvastBusinessScanScanPropsConverter().toModel(gpb.getScan()) : null)
                .withSensitivity(gpb.hasSensitivity() ? new AvastBusinessScanSensitivityPropsConverter().toModel(gpb.getSensitivity()) : null)
                .withActions(gpb.hasActions() ? new AvastBusinessScanActionPropsConverter().toModel(gpb.getActions()) : null)
                .withPerformance(gpb.hasPerformance() ? new AvastBusinessScanPerformancePropsConverter().toModel(gpb.getPerformance()) : null)
                .withReports(gpb.hasReports() ? new AvastBusinessScanReportPropsConverter().toModel(gpb.getReports()) : null)
                .withPackers(new AvastBusinessScanPackersConverter().toModel(gpb.getPackersList()))
                .withExclusions(gpb.getExclusionsList());
        return modelBuilder.build();
    }

    public TaskParameterAvastBusinessScanWin toModel(ByteString gpb) {
        AvastTaskAV.AvastAVTaskStdScan gpbObj = null;
        try {
            // Empty bytes parse to a message with no groups set, so the model gets null for all
            // five groups and an empty exclusions list.
            gpbObj = AvastTaskAV.AvastAVTaskStdScan.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            AvastTaskAV.AvastAVTaskStdScan.Builder builder = AvastTaskAV.AvastAVTaskStdScan.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }

    @Override
    public AvastTaskAV.AvastAVTaskStdScan toGpb(TaskParameterAvastBusinessScanWin model) {
        final AvastTaskAV.AvastAVTaskStdScan.Builder gpbBuilder = AvastTaskAV.AvastAVTaskStdScan.newBuilder();
        // Each nested group is converted and set only when non-null, because protobuf setters
        // reject null and an unset group should stay absent. Example: a model with only actions
        // set produces a message where hasActions is true and the other four has-checks are false.
        if (model.getScan() != null) {
            gpbBuilder.setScan(new AvastBusinessScanScanPropsConverter().toGpb(model.getScan()));
        }
        if (model.getSensitivity() != null) {
            gpbBuilder.setSensitivity(new AvastBusinessScanSensitivityPropsConverter().toGpb(model.getSensitivity()));
        }
        if (model.getActions() != null) {
            gpbBuilder.setActions(new AvastBusinessScanActionPropsConverter().toGpb(model.getActions()));
        }
        if (model.getPerformance() != null) {
            gpbBuilder.setPerformance(new AvastBusinessScanPerformancePropsConverter().toGpb(model.getPerformance()));
        }
        if (model.getReports() != null) {
            gpbBuilder.setReports(new AvastBusinessScanReportPropsConverter().toGpb(model.getReports()));
        }
        // Null packers or exclusions leave the repeated field empty, so reading the message back
        // through toModel gives empty lists, not null.
        if (model.getPackers() != null) {
            gpbBuilder.addAllPackers(new AvastBusinessScanPackersConverter().toGpb(model.getPackers()));
        }
        if (model.getExclusions() != null) {
            gpbBuilder.addAllExclusions(model.getExclusions());
        }
        return gpbBuilder.build();
    }

}
