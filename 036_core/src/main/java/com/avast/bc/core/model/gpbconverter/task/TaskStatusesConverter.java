/*
 * Builds the internal summary of task statuses from protobuf, in one direction only. It copies
 * four counters, an optional cargo status converted by CargoStatusConverter, and the per-task
 * statuses converted by TaskStatusConverter. Unset optional fields become null rather than zero,
 * so a missing count differs from a count of zero.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.core.model.gpbconverter.cargo.CargoStatusConverter;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatuses;
import com.avast.bc.proto.Tasks;

public class TaskStatusesConverter implements GpbToModelConverter<Tasks.TaskStatuses, TaskClientStatuses> {

	@Override
	public TaskClientStatuses toModel(Tasks.TaskStatuses gpb) {
		TaskClientStatuses.Builder modelBuilder = TaskClientStatuses.newBuilder()
		                                                            .withCountDone(gpb.hasCountDone() ? gpb.getCountDone() : null)
		                                                            .withCountRun(gpb.hasCountRun() ? gpb.getCountRun() : null)
		                                                            .withCountWait(gpb.hasCountWait() ? gpb.getCountWait() : null)
		                                                            .withCountKilled(gpb.hasCountKilled() ? gpb.getCountKilled() : null)
		                                                            .withCargoStatus(gpb.hasCargoStatus() ? new CargoStatusConverter().toModel(gpb.getCargoStatus()) : null)
		                                                            .withTaskStatus(new TaskStatusConverter().toModel(gpb.getTaskStatusList()));
		return modelBuilder.build();
	}
}
