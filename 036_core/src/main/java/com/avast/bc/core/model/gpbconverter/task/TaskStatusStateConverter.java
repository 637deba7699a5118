/*
 * Maps task status states between the protobuf and model enums by constant name, so both enums
 * must declare matching names.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatusState;
import com.avast.bc.proto.Tasks;

public class TaskStatusStateConverter implements GpbModelConverter<Tasks.TaskStatus.TaskStatusState, TaskClientStatusState> {

	@Override
	public TaskClientStatusState toModel(Tasks.TaskStatus.TaskStatusState gpb) {
		// Enum.valueOf throws IllegalArgumentException when the name has no match in the target
		// enum; no fallback is applied.
		return TaskClientStatusState.valueOf(gpb.name());
	}

	@Override
	public Tasks.TaskStatus.TaskStatusState toGpb(TaskClientStatusState model) {
		return Tasks.TaskStatus.TaskStatusState.valueOf(model.name());
	}
}
