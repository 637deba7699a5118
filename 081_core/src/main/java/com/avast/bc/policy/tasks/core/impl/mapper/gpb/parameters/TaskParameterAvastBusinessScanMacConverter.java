/*
 * Maps the Mac scan task parameters between the AvastMacAvScan protobuf message and the client
 * model, both ways. Scalar options keep the difference between unset and set: toModel turns each
 * absent optional field into null, and toGpb sets a field only when the model value is non-null.
 * The ByteString overload parses bytes, wraps parse errors in a BusinessConsoleException, and then
 * delegates to the message overload.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac;
import com.avast.bc.proto.AvastTasksMac;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessScanMacConverter implements GpbModelConverter<
        AvastTasksMac.AvastMacAvScan,
        TaskParameterAvastBusinessScanMac> {

    @Override
    public TaskParameterAvastBusinessScanMac toModel(AvastTasksMac.AvastMacAvScan gpb) {
        // The path lists are copied straight from the repeated fields, which yield empty lists
        // rather than null when nothing is stored.
        final TaskParameterAvastBusinessScanMac.Builder modelBuilder = TaskParameterAvastBusinessScanMac.newBuilder()
                .withExcludedPaths(gpb.getExcludedPathsList())
                .withScannedPaths(gpb.getScannedPathsList())
                .withFlagsFullFiles(gpb.hasFlagsFullfiles() ? gpb.getFlagsFullfiles() : null)
                .withRecurseIntoNetworkVolumes(gpb.hasRecurseIntoNetworkVolumes() ? gpb.getRecurseIntoNetworkVolumes() : null)
                .withRecurseIntoRemovableVolumes(gpb.hasRecurseIntoRemovableVolumes() ? gpb.getRecurseIntoRemovableVolumes() : null)
                .withRecurseIntoTimeMachine(gpb.hasRecurseIntoTimemachine() ? gpb.getRecurseIntoTimemachine() : null)
                .withSensitivityPup(gpb.hasSensitivityPup() ? gpb.getSensitivityPup() : null)
                .withMoveInfectedToChest(gpb.hasMoveInfectedToChest() ? gpb.getMoveInfectedToChest() : null);
        return modelBuilder.build();
    }

    public TaskParameterAvastBusinessScanMac toModel(ByteString gpb) {
        AvastTasksMac.AvastMacAvScan gpbObj = null;
        try {
            // Bad bytes make parseFrom throw InvalidProtocolBufferException. Empty bytes parse to
            // a message with every field unset, which gives a model whose scalar options are all
            // null and whose path lists are empty.
            gpbObj = AvastTasksMac.AvastMacAvScan.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            AvastTasksMac.AvastMacAvScan.Builder builder = AvastTasksMac.AvastMacAvScan.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }

    @Override
    public AvastTasksMac.AvastMacAvScan toGpb(TaskParameterAvastBusinessScanMac model) {
        final AvastTasksMac.AvastMacAvScan.Builder gpbBuilder = AvastTasksMac.AvastMacAvScan.newBuilder();
        // Protobuf builder setters reject null, so each scalar is set only when present, and an
        // unset model value leaves the field absent rather than writing a default.
        if (model.getFlagsFullFiles() != null) {
            gpbBuilder.setFlagsFullfiles(model.getFlagsFullFiles());
        }
        if (model.getRecurseIntoNetworkVolumes() != null) {
            gpbBuilder.setRecurseIntoNetworkVolumes(model.getRecurseIntoNetworkVolumes());
        }
        if (model.getRecurseIntoRemovableVolumes() != null) {
            gpbBuilder.setRecurseIntoRemovableVolumes(model.getRecurseIntoRemovableVolumes());
        }
        if (model.getRecurseIntoTimeMachine() != null) {
            gpbBuilder.setRecurseIntoTimemachine(model.getRecurseIntoTimeMachine());
        }
        if (model.getSensitivityPup() != null) {
            gpbBuilder.setSensitivityPup(model.getSensitivityPup());
        }

        // A null path list is skipped and leaves the repeated field empty, so reading the result
        // back through toModel passes an empty list, not null, to the model builder.
        if (model.getExcludedPaths() != null) {
            gpbBuilder.addAllExcludedPaths(model.getExcludedPaths());
        }
        if (model.getScannedPaths() != null) {
            gpbBuilder.addAllScannedPaths(model.getScannedPaths());
        }
        if (model.getMoveInfectedToChest() != null) {
            gpbBuilder.setMoveInfectedToChest(model.getMoveInfectedToChest());
        }


        return gpbBuilder.build();
    }

}
