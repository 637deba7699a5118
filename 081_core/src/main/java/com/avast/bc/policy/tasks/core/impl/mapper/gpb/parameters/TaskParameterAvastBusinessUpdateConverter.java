/*
 * Converts the update task parameter between the AvastAVTaskUpdate protobuf message and the client
 * model, and neither direction copies any field. The byte overload still parses its input, so
 * malformed bytes are rejected with a BusinessConsoleException before an empty model is built.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessUpdateConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskUpdate,
        TaskParameterAvastBusinessUpdate> {

    @Override
    public TaskParameterAvastBusinessUpdate toModel(AvastTaskAV.AvastAVTaskUpdate gpb) {
        // No field of the message is read: any input message, whatever it holds, yields a model
        // built from an empty builder.
        final TaskParameterAvastBusinessUpdate.Builder modelBuilder = TaskParameterAvastBusinessUpdate.newBuilder();
        return modelBuilder.build();
    }

    public TaskParameterAvastBusinessUpdate toModel(ByteString gpb) {
        AvastTaskAV.AvastAVTaskUpdate gpbObj = null;
        try {
            // Parse errors are rethrown with the INVALID_GPB_DATA code, keeping the protobuf
            // exception as the cause.
            gpbObj = AvastTaskAV.AvastAVTaskUpdate.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            AvastTaskAV.AvastAVTaskUpdate.Builder builder = AvastTaskAV.AvastAVTaskUpdate.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }

    @Override
    public AvastTaskAV.AvastAVTaskUpdate toGpb(TaskParameterAvastBusinessUpdate model) {
        // The model is not read, so every call returns a message with no fields set, which
        // serializes to zero bytes.
        final AvastTaskAV.AvastAVTaskUpdate.Builder gpbBuilder = AvastTaskAV.AvastAVTaskUpdate.newBuilder();
        return gpbBuilder.build();
    }

}
