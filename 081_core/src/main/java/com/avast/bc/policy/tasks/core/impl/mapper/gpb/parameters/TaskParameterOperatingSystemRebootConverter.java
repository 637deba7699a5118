/*
 * Converts reboot task parameters between the client model and
 * OperatingSystemTaskShutdownParameters, the message type the shutdown converter also uses. Force,
 * message and timeout are copied directly, and the type field passes through
 * OperatingSystemShutdownTypeConverter in both directions. Unset message fields become null in the
 * model, null model values stay unset in the message, and the byte overload parses before
 * delegating.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.proto.OperatingSystem.OperatingSystemTaskShutdownParameters;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterOperatingSystemRebootConverter implements GpbModelConverter<
        OperatingSystemTaskShutdownParameters,
        TaskParameterOperatingSystemReboot> {

    @Override
    public TaskParameterOperatingSystemReboot toModel(OperatingSystemTaskShutdownParameters gpb) {
        final TaskParameterOperatingSystemReboot.Builder modelBuilder = TaskParameterOperatingSystemReboot.newBuilder()
                .withForce(gpb.hasForce() ? gpb.getForce() : null)
                .withMessage(gpb.hasMessage() ? gpb.getMessage() : null)
                .withTimeOut(gpb.hasTimeout() ? gpb.getTimeout() : null)
                .withType(gpb.hasType() ? new OperatingSystemShutdownTypeConverter().toModel(gpb.getType()) : null);
        return modelBuilder.build();
    }

    public TaskParameterOperatingSystemReboot toModel(ByteString gpb) {
        OperatingSystemTaskShutdownParameters gpbObj = null;
        try {
            // Malformed bytes make parseFrom throw, and the error is rethrown with the
            // INVALID_GPB_DATA code. Empty bytes yield a model with all four values null.
            gpbObj = OperatingSystemTaskShutdownParameters.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            OperatingSystemTaskShutdownParameters.Builder builder = OperatingSystemTaskShutdownParameters.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }

    @Override
    public OperatingSystemTaskShutdownParameters toGpb(TaskParameterOperatingSystemReboot model) {
        final OperatingSystemTaskShutdownParameters.Builder gpbBuilder = OperatingSystemTaskShutdownParameters.newBuilder();
        // Protobuf setters reject null, so each value is set only when present. The model from the
        // example above, holding only a timeout, converts back to a message where hasTimeout alone
        // is true.
        if (model.getForce() != null) {
            gpbBuilder.setForce(model.getForce());
        }
        if (model.getMessage() != null) {
            gpbBuilder.setMessage(model.getMessage());
        }
        if (model.getTimeOut() != null) {
            gpbBuilder.setTimeout(model.getTimeOut());
        }
        if (model.getType() != null) {
            gpbBuilder.setType(new OperatingSystemShutdownTypeConverter().toGpb(model.getType()));
        }
        return gpbBuilder.build();
    }

}
