/*
 * Attaches a task instance to groups or stations and detaches stations from it; each call returns
 * a list of assignment records.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskAssignmentService {

    /**
     * Only the group form takes acceptExisting; the device forms have no such flag.
     */
    List<TaskAssignmentGroup> assignGroups(TaskInstance task, List<ByteString> assignedGroups, boolean acceptExisting);

    List<TaskAssignmentStation> assignDevices(TaskInstance task, List<ByteString> assignedStations);

    List<TaskAssignmentStation> unassignDevices(TaskInstance task, List<ByteString> unassignedStations);

    /**
     * The single-device form still returns a list of station assignments.
     */
    List<TaskAssignmentStation> unassignDevice(TaskInstance task, ByteString deviceId);

}
