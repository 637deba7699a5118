/*
 * Converts a task draft (schedule, chaining, parameter blocks and assignments) between protobuf
 * and model. It can also parse a draft straight from serialized bytes. The byte path parses the
 * message and then hands it to the message overload, so both inputs build the model the same way.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.proto.Tasks;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class TaskDraftConverter implements GpbModelConverter<Tasks.TaskDraft, TaskDraft> {
    @Override
    public TaskDraft toModel(Tasks.TaskDraft gpb) {
        // Assignments are converted without a hasAssignments check. For an unset message field
        // protobuf returns the default instance, so the model gets assignments built from an empty
        // message when none were sent.
        TaskDraft.Builder modelBuilder = TaskDraft.newBuilder()
                .withSchedule((gpb.hasSchedule()) ? new TaskScheduleConverter().toModel(gpb.getSchedule()) : null)
                .withChaining((gpb.hasChaining()) ? new TaskChainingConverter().toModel(gpb.getChaining()) : null)
                .withParameters(new TaskDraftParametersConverter().toModel(gpb.getParametersList()))
                .withAssignments(new TaskAssignmentsConverter().toModel(gpb.getAssignments()));
        return modelBuilder.build();
    }

    /**
     * Convert GPB Byte String to Model object.
     *
     * @param gpb byte string to convert
     * @return TaskDraft model object
     */
    public TaskDraft toModel(ByteString gpb) {
        Tasks.TaskDraft gpbObj = null;
        try {
            gpbObj = Tasks.TaskDraft.parseFrom(gpb);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload surfaces as a BusinessConsoleException with INVALID_GPB_DATA
            // instead of the checked protobuf exception; the parse error is kept as the cause.
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, "Failed to parse GPB data", e);
        }
        if (gpbObj == null) {
            Tasks.TaskDraft.Builder builder = Tasks.TaskDraft.newBuilder();
            gpbObj = builder.build();
        }
        return toModel(gpbObj);
    }

    @Override
    public Tasks.TaskDraft toGpb(TaskDraft model) {
        Tasks.TaskDraft.Builder gpbBuilder = Tasks.TaskDraft.newBuilder();
        if (model.getSchedule() != null)
            gpbBuilder.setSchedule(new TaskScheduleConverter().toGpb(model.getSchedule()));
        if (model.getChaining() != null)
            gpbBuilder.setChaining(new TaskChainingConverter().toGpb(model.getChaining()));
        // Parameters is a list on the model and is added as repeated entries; a null list adds
        // none.
        if (model.getParameters() != null)
            gpbBuilder.addAllParameters(new TaskDraftParametersConverter().toGpb(model.getParameters()));
        if (model.getAssignments() != null)
            gpbBuilder.setAssignments(new TaskAssignmentsConverter().toGpb(model.getAssignments()));
        return gpbBuilder.build();
    }
}
