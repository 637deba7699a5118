/*
 * Converts a single timed trigger, which holds one time schedule, between protobuf and the model
 * by delegating that schedule to TimeScheduleConverter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerTimed;
import com.avast.bc.proto.Tasks;

public class TaskScheduleTriggerTimedConverter implements GpbModelConverter<Tasks.TaskSchedule.TriggerTimed, TaskScheduleTriggerTimed> {
    @Override
    public TaskScheduleTriggerTimed toModel(Tasks.TaskSchedule.TriggerTimed gpb) {
        // A message without a time yields a model whose time is null; in the other direction a
        // null model time leaves the message's time unset.
        TaskScheduleTriggerTimed.Builder modelBuilder = TaskScheduleTriggerTimed.newBuilder()
                .withTime(gpb.hasTime() ? new TimeScheduleConverter().toModel(gpb.getTime()) : null);
        
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskSchedule.TriggerTimed toGpb(TaskScheduleTriggerTimed model) {
        Tasks.TaskSchedule.TriggerTimed.Builder gpbBuilder = Tasks.TaskSchedule.TriggerTimed.newBuilder();

        if (model.getTime() != null) {
            gpbBuilder.setTime(new TimeScheduleConverter().toGpb(model.getTime()));
        }

        return gpbBuilder.build();
    }
}
