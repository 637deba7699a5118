/*
 * Converts task chaining settings, which carry no fields in either form. Each direction builds and
 * returns an empty object, and the input is never read.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskChaining;
import com.avast.bc.proto.Tasks;

public class TaskChainingConverter implements GpbModelConverter<Tasks.TaskChaining, TaskChaining> {

    @Override
    public TaskChaining toModel(Tasks.TaskChaining gpb) {
        TaskChaining.Builder modelBuilder = TaskChaining.newBuilder()
                ;
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskChaining toGpb(TaskChaining model) {
        Tasks.TaskChaining.Builder gpbBuilder = Tasks.TaskChaining.newBuilder();
        return gpbBuilder.build();
    }
}
