/*
 * Translates a task's final status between the raw protobuf enum number and the internal status
 * enum. Numbers the protobuf enum does not define, and protobuf constants other than fail, stopped
 * and success, map to UNKNOWN; in reverse, any other status is sent as the unknown constant's
 * number.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.proto.Tasks;

public class TaskFinalStatusConverter implements GpbModelConverter<Integer, TaskFinalStatus> {

	@Override
	public TaskFinalStatus toModel(Integer gpb) {
		// valueOf(int) returns null for an undefined number, which the check below turns into
		// UNKNOWN; for example, a number with no protobuf constant yields UNKNOWN.
		Tasks.TaskResult.TaskFinalStatus value = Tasks.TaskResult.TaskFinalStatus.valueOf(gpb);
		if (value == null) {
			return TaskFinalStatus.UNKNOWN;
		}
		switch(value) {
			case fail:
				return TaskFinalStatus.FAIL;
			case stopped:
				return TaskFinalStatus.STOPPED;
			case success:
				return TaskFinalStatus.SUCCESS;
			default:
				return TaskFinalStatus.UNKNOWN;
		}
	}

	@Override
	public Integer toGpb(TaskFinalStatus model) {
		switch(model) {
			case FAIL:
				return Tasks.TaskResult.TaskFinalStatus.fail.getNumber();
			case STOPPED:
				return Tasks.TaskResult.TaskFinalStatus.stopped.getNumber();
			case SUCCESS:
				return Tasks.TaskResult.TaskFinalStatus.success.getNumber();
			default:
				return Tasks.TaskResult.TaskFinalStatus.unknown.getNumber();
		}
	}
}
