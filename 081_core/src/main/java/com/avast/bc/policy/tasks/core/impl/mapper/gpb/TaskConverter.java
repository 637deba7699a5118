/*
 * Converts a task as seen by a client between protobuf and model: the server task, schedule,
 * chaining, license feature, action and parameters. The schedule, chaining and feature go to their
 * own converters (TaskScheduleConverter, TaskChainingConverter, BCLicenseFeatureConverter), and
 * the other fields are copied as they are.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.BCLicenseFeatureConverter;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClient;
import com.avast.bc.proto.Tasks;

public class TaskConverter implements GpbModelConverter<Tasks.Task, TaskClient> {
    @Override
    public TaskClient toModel(Tasks.Task gpb) {
        // Each field is checked with its has method first, so a field absent from the message
        // becomes null in the model instead of the protobuf default value.
        TaskClient.Builder modelBuilder = TaskClient.newBuilder()
                .withServerTask((gpb.hasServerTask() ? gpb.getServerTask() : null))
                .withSchedule((gpb.hasSchedule()) ? new TaskScheduleConverter().toModel(gpb.getSchedule()) : null)
                .withChaining((gpb.hasChaining()) ? new TaskChainingConverter().toModel(gpb.getChaining()) : null)
                .withFeature((gpb.hasFeature()) ? new BCLicenseFeatureConverter().toModel(gpb.getFeature()) : null)
                .withAction((gpb.hasAction() ? gpb.getAction() : null))
                .withParameters((gpb.hasParameters() ? gpb.getParameters() : null))
                ;
        return modelBuilder.build();
    }

    @Override
    public Tasks.Task toGpb(TaskClient model) {
        Tasks.Task.Builder gpbBuilder = Tasks.Task.newBuilder();
        // Protobuf builder setters throw NullPointerException on null, so every null model field
        // is skipped and stays unset in the message.
        if (model.getServerTask() != null)
            gpbBuilder.setServerTask(model.getServerTask());
        if (model.getSchedule() != null)
            gpbBuilder.setSchedule(new TaskScheduleConverter().toGpb(model.getSchedule()));
        if (model.getChaining() != null)
            gpbBuilder.setChaining(new TaskChainingConverter().toGpb(model.getChaining()));
        if (model.getFeature() != null)
            gpbBuilder.setFeature(new BCLicenseFeatureConverter().toGpb(model.getFeature()));
        if (model.getAction() != null)
            gpbBuilder.setAction(model.getAction());
        if (model.getParameters() != null)
            gpbBuilder.setParameters(model.getParameters());
        return gpbBuilder.build();
    }
}
