/*
 * Converts the show-message task parameter, a single optional text, between the AvastAVTaskShowMsg
 * protobuf message and the client model. toModel(ByteString) parses bytes, wraps parse errors in a
 * BusinessConsoleException, and passes the message to toModel(message).
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessShowMsgConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskShowMsg,
        TaskParameterAvastBusinessShowMsg> {

    @Override
    public TaskParameterAvastBusinessShowMsg toModel(AvastTaskAV.AvastAVTaskShowMsg gpb) {
        // Unset text maps to null rather than the getter's default value, so the model can tell a
        // missing text from one explicitly set to that default.
        final TaskParameterAvastBusinessShowMsg.Builder modelBuilder = TaskParameterAvastBusinessShowMsg.newBuilder().withText(gpb.hasText() ? gpb.getText() : null);
        return modelBuilder.build();
    }

    public TaskParameterAvastBusinessShowMsg toModel(ByteString gpb) {
        AvastTaskAV.AvastAVTaskShowMsg gpbObj = null;
        try {
            // Empty bytes parse to a message with no text, which yields a model whose text is
            // null.
            gpbObj = AvastTaskAV.AvastAVTaskShowMsg.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            AvastTaskAV.AvastAVTaskShowMsg.Builder builder = AvastTaskAV.AvastAVTaskShowMsg.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }


    @Override
    public AvastTaskAV.AvastAVTaskShowMsg toGpb(TaskParameterAvastBusinessShowMsg model) {
        final AvastTaskAV.AvastAVTaskShowMsg.Builder gpbBuilder = AvastTaskAV.AvastAVTaskShowMsg.newBuilder();
        // The protobuf setter rejects null, so a null text leaves the field unset, and toModel
        // reads the result back as null.
        if (model.getText() != null) {
            gpbBuilder.setText(model.getText());
        }
        return gpbBuilder.build();
    }
}
