/*
 * Converts a task schedule between its protobuf message and the client model in both directions.
 * The nested validity times, the system-start trigger and the timed triggers are each passed to
 * their own converters. Unset optional protobuf fields become null model fields, and null model
 * fields stay unset in the message, so absence survives a round trip.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.proto.Tasks;

public class TaskScheduleConverter implements GpbModelConverter<Tasks.TaskSchedule, TaskSchedule> {
    @Override
    public TaskSchedule toModel(Tasks.TaskSchedule gpb) {
        // Each optional field is read only when its has-method is true, because a protobuf getter
        // on an unset field returns a default such as 0 or false instead of signalling absence.
        // The repeated timed-trigger list is never null, so it goes straight to the list overload
        // inherited through GpbModelConverter.
        TaskSchedule.Builder modelBuilder = TaskSchedule.newBuilder()
                .withValidFrom(gpb.hasValidFrom() ? new TimeScheduleConverter().toModel(gpb.getValidFrom()) : null)
                .withValidTo(gpb.hasValidTo() ? new TimeScheduleConverter().toModel(gpb.getValidTo()) : null)
                .withDuration(gpb.hasDuration() ? gpb.getDuration() : null)
                .withMissedThreshold(gpb.hasMissedThreshold() ? gpb.getMissedThreshold() : null)
                .withExecuteMissed(gpb.hasExecuteMissed() ? gpb.getExecuteMissed() : null)
                .withTriggerSystemStart(gpb.hasTriggerSystemStart() ? new TaskScheduleTriggerSystemStartConverter().toModel(gpb.getTriggerSystemStart()) : null)
                .withTriggerTimed(new TaskScheduleTriggerTimedConverter().toModel(gpb.getTriggerTimedList()));
        
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskSchedule toGpb(TaskSchedule model) {
        // Protobuf builder setters reject null, so each model field is null-checked and skipped
        // instead of being passed through.
        Tasks.TaskSchedule.Builder gpbBuilder = Tasks.TaskSchedule.newBuilder();

        if (model.getValidFrom() != null) {
            gpbBuilder.setValidFrom(new TimeScheduleConverter().toGpb(model.getValidFrom()));
        }

        if (model.getValidTo() != null) {
            gpbBuilder.setValidTo(new TimeScheduleConverter().toGpb(model.getValidTo()));
        }

        if (model.getDuration() != null) {
            gpbBuilder.setDuration(model.getDuration());
        }

        if (model.getMissedThreshold() != null) {
            gpbBuilder.setMissedThreshold(model.getMissedThreshold());
        }

        if (model.getExecuteMissed() != null) {
            gpbBuilder.setExecuteMissed(model.getExecuteMissed());
        }

        if (model.getTriggerSystemStart() != null) {
            gpbBuilder.setTriggerSystemStart(new TaskScheduleTriggerSystemStartConverter().toGpb(model.getTriggerSystemStart()));
        }

        // addAll appends every converted trigger in list order; a null trigger list adds nothing
        // and leaves the repeated field empty.
        if (model.getTriggerTimed() != null) {
            gpbBuilder.addAllTriggerTimed(new TaskScheduleTriggerTimedConverter().toGpb(model.getTriggerTimed()));
        }

        return gpbBuilder.build();
    }
}
