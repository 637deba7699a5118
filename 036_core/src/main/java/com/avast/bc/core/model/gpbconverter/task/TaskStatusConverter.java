/*
 * Converts one task's status, made of instance, state and change time, between protobuf and the
 * internal model. The state goes through TaskStatusStateConverter in both directions. The other
 * two fields are copied directly, with unset protobuf fields becoming null in the model and null
 * model fields left unset in the protobuf.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatus;
import com.avast.bc.proto.Tasks;

public class TaskStatusConverter implements GpbModelConverter<Tasks.TaskStatus, TaskClientStatus> {

	@Override
	public TaskClientStatus toModel(Tasks.TaskStatus gpb) {
		TaskClientStatus.Builder modelBuilder = TaskClientStatus.newBuilder()
		                                                        .withInstance(gpb.hasInstance() ? gpb.getInstance() : null)
		                                                        .withState(gpb.hasState() ? new TaskStatusStateConverter().toModel(gpb.getState()) : null)
		                                                        .withChangedTime(gpb.hasChangedTime() ? gpb.getChangedTime() : null);
		return modelBuilder.build();
	}

	@Override
	public Tasks.TaskStatus toGpb(TaskClientStatus model) {
		Tasks.TaskStatus.Builder gpbBuilder = Tasks.TaskStatus.newBuilder();
		if ( model.getInstance() != null ) {
			gpbBuilder.setInstance(model.getInstance());
		}
		if ( model.getState() != null ) {
			// A new state converter is made on each call; it has no fields, so it costs only an
			// allocation.
			gpbBuilder.setState(new TaskStatusStateConverter().toGpb(model.getState()));
		}
		if ( model.getChangedTime() != null ) {
			gpbBuilder.setChangedTime(model.getChangedTime());
		}
		return gpbBuilder.build();
	}
}
