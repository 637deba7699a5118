/*
 * Holds the inputs and the outcome of one synchronization between a station and stored task data.
 * The station, its assignments, the statuses it reported, and the stored results and instances
 * come in through setters. The reconciliation outcome builds up through the add methods: instance
 * IDs to delete or kill, assignments to add, and assignments whose running or scheduled state
 * needs updating. The getters return the live lists, not copies, so every holder of the context
 * shares and can change the same state.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatus;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TaskClientSyncContext {

    private Station syncStation;
    private List<TaskAssignmentStation> assignmentsToStation;
    private List<TaskClientStatus> statusesFromStation;
    private List<TaskResult> resultsInDb;
    private List<TaskInstance> instancesInDb;

    /**
     * These output lists start empty and grow only through their add methods, and a duplicate is
     * kept each time it is added.
     */
    private List<ByteString> instancesToDelete = new ArrayList<>();
    private List<ByteString> instancesToKill = new ArrayList<>();

    private List<TaskAssignmentStation> instancesToAdd = new ArrayList<>();

    private List<TaskAssignmentStation> assignmentsToUpdateRunning;
    private List<TaskAssignmentStation> assignmentsToUpdateScheduled;

    {
        // Because these start as empty lists, getInstanceById and the update adders work before
        // any setter runs. By contrast, resultsInDb, assignmentsToStation and statusesFromStation
        // stay null until they are set.
        this.instancesInDb = new ArrayList<>();
        this.assignmentsToUpdateRunning = new ArrayList<>();
        this.assignmentsToUpdateScheduled = new ArrayList<>();
    }

    public Station getSyncStation() {
        return syncStation;
    }

    public void setSyncStation(Station syncStation) {
        this.syncStation = syncStation;
    }

    public List<TaskAssignmentStation> getAssignmentsToStation() {
        return assignmentsToStation;
    }

    public void setAssignmentsToStation(List<TaskAssignmentStation> assignmentsToStation) {
        // A null argument is replaced with an empty list so readers can iterate without a null
        // check, and the statuses setter below does the same.
        this.assignmentsToStation = (assignmentsToStation == null) ? new ArrayList<>() : assignmentsToStation;
    }

    public List<TaskClientStatus> getStatusesFromStation() {
        return statusesFromStation;
    }

    public void setStatusesFromStation(List<TaskClientStatus> statusesFromStation) {
        this.statusesFromStation = (statusesFromStation == null) ? new ArrayList<>() : statusesFromStation;
    }

    public List<TaskResult> getResultsInDb() {
        return resultsInDb;
    }

    public void setResultsInDb(List<TaskResult> resultsInDb) {
        // No null substitution happens here, so a null argument leaves resultsInDb null.
        this.resultsInDb = resultsInDb;
    }

    public List<TaskInstance> getInstancesInDb() {
        return this.instancesInDb;
    }

    public void setInstancesInDb(List<TaskInstance> instancesInDb) {
        // This setter accepts null, and after that getInstanceById throws a NullPointerException
        // instead of returning an empty result.
        this.instancesInDb = instancesInDb;
    }

    public Optional<TaskInstance> getInstanceById(ByteString instancesId) {

        // Scans the list in order and returns the first instance whose ID equals the given one by
        // ByteString content. It returns an empty Optional when nothing matches or the list is
        // empty.
        return this.instancesInDb.stream().filter(f -> f.getId().equals(instancesId))
                                 .findFirst();
    }

    public List<ByteString> getInstancesToDelete() {
        return instancesToDelete;
    }

    public void addInstanceToDelete(ByteString instance) {
        this.instancesToDelete.add(instance);
    }

    public List<ByteString> getInstancesToKill() {
        return instancesToKill;
    }

    public void addInstanceToKill(ByteString instance) {
        this.instancesToKill.add(instance);
    }

    public List<TaskAssignmentStation> getInstancesToAdd() {
        return instancesToAdd;
    }

    public void addInstanceToAdd(TaskAssignmentStation instance) {
        this.instancesToAdd.add(instance);
    }

    public List<TaskAssignmentStation> getAssignmentsToUpdateRunning() {
        return assignmentsToUpdateRunning;
    }

    public void addAssignmentToUpdateRunning(TaskAssignmentStation assignment) {
        assignmentsToUpdateRunning.add(assignment);
    }

    public List<TaskAssignmentStation> getAssignmentsToUpdateScheduled() {
        return assignmentsToUpdateScheduled;
    }

    public void addAssignmentToUpdateScheduled(TaskAssignmentStation assignment) {
        assignmentsToUpdateScheduled.add(assignment);
    }
}
