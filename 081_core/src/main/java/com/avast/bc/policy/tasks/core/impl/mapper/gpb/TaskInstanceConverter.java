/*
 * Converts a task instance between protobuf and model, delegating the wrapped task to
 * TaskConverter. The instance carries an instance value, a name, a description, the task and a
 * shawInstance value. The message's shawInstance field corresponds to the model's
 * shardAwareInstance property in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClientInstance;
import com.avast.bc.proto.Tasks;

public class TaskInstanceConverter implements GpbModelConverter<Tasks.TaskInstance, TaskClientInstance> {
    @Override
    public TaskClientInstance toModel(Tasks.TaskInstance gpb) {
        // Absent message fields become null rather than protobuf defaults, and null model fields
        // are skipped on output, so unset values stay unset across a round trip.
        TaskClientInstance.Builder modelBuilder = TaskClientInstance.newBuilder()
                .withInstance((gpb.hasInstance() ? gpb.getInstance() : null))
                .withName((gpb.hasName() ? gpb.getName() : null))
                .withDescription((gpb.hasDescription() ? gpb.getDescription() : null))
                .withTask((gpb.hasTask()) ? new TaskConverter().toModel(gpb.getTask()) : null)
                .withShardAwareInstance((gpb.hasShawInstance() ? gpb.getShawInstance() : null))
                ;
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskInstance toGpb(TaskClientInstance model) {
        Tasks.TaskInstance.Builder gpbBuilder = Tasks.TaskInstance.newBuilder();
        if (model.getInstance() != null)
            gpbBuilder.setInstance(model.getInstance());
        if (model.getName() != null)
            gpbBuilder.setName(model.getName());
        if (model.getDescription() != null)
            gpbBuilder.setDescription(model.getDescription());
        if (model.getTask() != null)
            gpbBuilder.setTask(new TaskConverter().toGpb(model.getTask()));
        if (model.getShardAwareInstance() != null)
            gpbBuilder.setShawInstance(model.getShardAwareInstance());
        return gpbBuilder.build();
    }
}
