/*
 * Maps the system-start trigger settings, a start delay and two flags, between protobuf and the
 * model. Unset fields become null, and null fields stay unset.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerSystemStart;
import com.avast.bc.proto.Tasks;

public class TaskScheduleTriggerSystemStartConverter implements GpbModelConverter<Tasks.TaskSchedule.TriggerSystemStart, TaskScheduleTriggerSystemStart> {
    @Override
    public TaskScheduleTriggerSystemStart toModel(Tasks.TaskSchedule.TriggerSystemStart gpb) {
        // The has-checks keep an absent delay distinct from 0, and an absent flag distinct from
        // false, which is what the plain getters would return.
        TaskScheduleTriggerSystemStart.Builder modelBuilder = TaskScheduleTriggerSystemStart.newBuilder()
                .withDelayAfterStart(gpb.hasDelayAfterStart() ? gpb.getDelayAfterStart() : null)
                .withOnlyOnce(gpb.hasOnlyOnce() ? gpb.getOnlyOnce() : null)
                .withOnlyOneTimePerDay(gpb.hasOnlyOneTimePerDay() ? gpb.getOnlyOneTimePerDay() : null);
        
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskSchedule.TriggerSystemStart toGpb(TaskScheduleTriggerSystemStart model) {
        // Null model values are skipped because protobuf setters do not accept null; a present
        // value is unboxed into the message field.
        Tasks.TaskSchedule.TriggerSystemStart.Builder gpbBuilder = Tasks.TaskSchedule.TriggerSystemStart.newBuilder();

        if (model.getDelayAfterStart() != null) {
            gpbBuilder.setDelayAfterStart(model.getDelayAfterStart());
        }

        if (model.getOnlyOnce() != null) {
            gpbBuilder.setOnlyOnce(model.getOnlyOnce());
        }

        if (model.getOnlyOneTimePerDay() != null) {
            gpbBuilder.setOnlyOneTimePerDay(model.getOnlyOneTimePerDay());
        }

        return gpbBuilder.build();
    }
}
