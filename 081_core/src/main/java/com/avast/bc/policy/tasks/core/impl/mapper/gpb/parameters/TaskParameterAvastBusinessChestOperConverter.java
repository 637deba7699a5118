/*
 * Converts the chest task parameters between the AvastAVTaskChest protobuf message and the client
 * model, in both directions. The message's repeated list is handed to
 * AvastBusinessChestItemConverter for item conversion. The ByteString overload parses raw bytes
 * and then delegates to the message-level toModel.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest;
import com.avast.bc.proto.AvastTaskAV;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskParameterAvastBusinessChestOperConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskChest,
        TaskParameterAvastBusinessChest> {

    @Override
    public TaskParameterAvastBusinessChest toModel(AvastTaskAV.AvastAVTaskChest gpb) {
        final TaskParameterAvastBusinessChest.Builder modelBuilder = TaskParameterAvastBusinessChest.newBuilder()
                .withList(new AvastBusinessChestItemConverter().toModel(gpb.getListList()));
        return modelBuilder.build();
    }

    public TaskParameterAvastBusinessChest toModel(ByteString gpb) {
        AvastTaskAV.AvastAVTaskChest gpbObj = null;
        try {
            // Malformed bytes make parseFrom throw, and an empty ByteString parses to a message
            // with no items.
            gpbObj = AvastTaskAV.AvastAVTaskChest.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            // The parse failure is wrapped so callers see the console's INVALID_GPB_DATA error
            // code, with the protobuf exception kept as the cause.
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }

        if (gpbObj == null) {
            AvastTaskAV.AvastAVTaskChest.Builder builder = AvastTaskAV.AvastAVTaskChest.newBuilder();
            gpbObj = builder.build();
        }

        return toModel(gpbObj);
    }

    @Override
    public AvastTaskAV.AvastAVTaskChest toGpb(TaskParameterAvastBusinessChest model) {
        final AvastTaskAV.AvastAVTaskChest.Builder gpbBuilder = AvastTaskAV.AvastAVTaskChest.newBuilder();
        // Skipping a null list leaves the repeated field empty in the built message.
        if (model.getList() != null) {
            gpbBuilder.addAllList(new AvastBusinessChestItemConverter().toGpb(model.getList()));
        }
        return gpbBuilder.build();
    }

}
