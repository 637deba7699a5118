/*
 * Converts a task frame, made of the lists of tasks to run, kill and delete, between protobuf and
 * the internal model. toModel hands the protobuf lists over; toGpb copies each non-null model list
 * into the matching repeated field.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClientFrame;
import com.avast.bc.proto.Tasks;

public class TaskFrameConverter implements GpbModelConverter<Tasks.TaskFrame, TaskClientFrame> {

	@Override
	public TaskClientFrame toModel(Tasks.TaskFrame gpb) {
		// Protobuf list getters do not return null, so an absent repeated field reaches the model
		// as an empty list.
		TaskClientFrame.Builder modelBuilder = TaskClientFrame.newBuilder()
														 .withRunTasks(gpb.getRunTasksList())
														 .withKillTasks(gpb.getKillTasksList())
														 .withDeleteTasks(gpb.getDeleteTasksList());
		return modelBuilder.build();
	}

	@Override
	public Tasks.TaskFrame toGpb(TaskClientFrame model) {
		Tasks.TaskFrame.Builder gpbBuilder = Tasks.TaskFrame.newBuilder();
		// A null model list is skipped because addAll would reject it; the field then stays empty.
		if ( model.getRunTasks() != null ) {
			gpbBuilder.addAllRunTasks(model.getRunTasks());
		}
		if ( model.getKillTasks() != null ) {
			gpbBuilder.addAllKillTasks(model.getKillTasks());
		}
		if ( model.getDeleteTasks() != null ) {
			gpbBuilder.addAllDeleteTasks(model.getDeleteTasks());
		}
		return gpbBuilder.build();
	}
}
