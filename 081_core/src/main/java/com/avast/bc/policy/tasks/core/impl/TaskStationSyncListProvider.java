/*
 * Builds the list of task assignments a station should sync, keeping only its direct assignments
 * in the provider's order. As a side effect it deletes that station's other assignments from
 * storage.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskStationSyncListProvider {
    private final TaskRemover taskRemover;
    private final TaskInserter taskInserter;
    private final TaskProvider taskProvider;

    @Inject
    public TaskStationSyncListProvider(TaskProvider taskProvider, TaskInserter taskInserter, TaskRemover taskRemover) {
        super();
        this.taskRemover = taskRemover;
        this.taskInserter = taskInserter;
        this.taskProvider = taskProvider;
    }

    public List<TaskAssignmentStation> getStationSyncTaskInstanceList(Station station, List<BCLicenseFeature> managedFeatures) {

        List<TaskAssignmentStation> result = new ArrayList<TaskAssignmentStation>();
        List<TaskAssignmentStation> stationAssignments = taskProvider.getStationAssignmentsByStationId(station.getId());
        List<ByteString> instancesToDelete = new ArrayList<ByteString>();

        for (TaskAssignmentStation assStation : stationAssignments) {
            // only direct assignments are kept, the other ones are removed from the station

            if (!assStation.isDirectAssignment()) {
                instancesToDelete.add(assStation.getTaskInstanceId());
                continue;
            }

            result.add(assStation);
        }
        // Deletion runs only when some assignment was skipped. The assignments to delete are
        // fetched again by station id and the collected instance ids before being removed.
        if (!instancesToDelete.isEmpty()) {
            List<TaskAssignmentStation> stationAssignmentsToDelete = taskProvider.getStationAssignmentsByStationIdAndInstanceId(station.getId(),
                    instancesToDelete);
            taskRemover.deleteStationAssignment(stationAssignmentsToDelete);
        }

        return result;
    }

}
