/*
 * Keeps task-to-station assignments in the InMemoryAbstractCrudDao store. Lookups filter the
 * stream from data() by station and/or task instance, keeping only records whose isValid() is
 * true, and the count reuses the task-instance lookup. The update methods read the stored record
 * by id, copy it, overwrite only selected fields from the argument, and write the copy back with
 * update. The batch variants call the single form in list order and collect its results. Deletion
 * by foreign key matches on task instance id.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskAssignmentStationDao
        extends InMemoryAbstractCrudDao<TaskAssignmentStation>
        implements TaskAssignmentStationDao {

    @Override
    public List<TaskAssignmentStation> getByStation(ByteString stationId) {
        // Only valid assignments of the station are returned; ByteString.equals compares bytes,
        // not identity.
        return data()
                .filter(ass -> ass.getStationId().equals(stationId) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentStation> getByTaskInstance(ByteString taskInstanceId) {
        return data()
                .filter(ass -> ass.getTaskInstanceId().equals(taskInstanceId) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentStation> getByTaskInstanceList(List<ByteString> taskInstanceIdList) {
        // Each record is checked with List.contains against the id list, so an empty list gives an
        // empty result.
        return data()
                .filter(ass -> taskInstanceIdList.contains(ass.getTaskInstanceId()) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentStation> getByStationAndTaskInstance(ByteString stationId, ByteString taskInstanceId) {
        return data()
                .filter(ass -> ass.getTaskInstanceId().equals(taskInstanceId)
                    && ass.getStationId().equals(stationId)
                    && ass.isValid())
                .collect(Collectors.toList());
    }

    /**
     * A record must satisfy all three conditions: its task instance is in the list, the station
     * matches, and it is valid.
     */
    @Override
    public List<TaskAssignmentStation> getByStationAndTaskInstanceList(ByteString stationId, List<ByteString> taskInstanceIdList) {
        return data()
                .filter(ass -> taskInstanceIdList.contains(ass.getTaskInstanceId()) &&
                        ass.getStationId().equals(stationId) &&
                        ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public int getTaskInstanceAssignmentCount(ByteString taskInstanceId) {
        // The count covers valid assignments only, since it goes through getByTaskInstance.
        return getByTaskInstance(taskInstanceId).size();
    }

    @Override
    public TaskAssignmentStation updateProgress(TaskAssignmentStation taskAssignmentStation) {
        // Starts from a copy of the stored record, so only progress, time executed and time
        // stopped come from the argument. For example, an argument with a different station id
        // still leaves the stored station id unchanged.
        TaskAssignmentStation toUpdate = get(taskAssignmentStation.getId()).copy();

        toUpdate.setProgress(taskAssignmentStation.getProgress());
        toUpdate.setTimeExecuted(taskAssignmentStation.getTimeExecuted());
        toUpdate.setTimeStopped(taskAssignmentStation.getTimeStopped());

        // The value returned is what update gives back for the merged copy, not the argument
        // itself.
        return update(toUpdate);
    }

    @Override
    public List<TaskAssignmentStation> batchUpdateProgress(List<TaskAssignmentStation> taskAssignmentStationList) {
        List<TaskAssignmentStation> result = new ArrayList<>();
        // Results line up with the input list one for one, in the same order.
        taskAssignmentStationList.forEach(ass -> result.add(updateProgress(ass)));
        return result;
    }

    @Override
    public TaskAssignmentStation updateTimeStopped(TaskAssignmentStation taskAssignmentStation) {
        // Only the stop time is taken from the argument; progress and time executed keep their
        // stored values.
        TaskAssignmentStation toUpdate = get(taskAssignmentStation.getId()).copy();
        toUpdate.setTimeStopped(taskAssignmentStation.getTimeStopped());

        return update(toUpdate);
    }

    @Override
    public List<TaskAssignmentStation> batchUpdateTimeStopped(List<TaskAssignmentStation> taskAssignmentStationList) {
        List<TaskAssignmentStation> result = new ArrayList<>();
        taskAssignmentStationList.forEach(ass -> result.add(updateTimeStopped(ass)));
        return result;
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {

        // No isValid() check here, so invalid records of the task instance are deleted as well;
        // foreignClass is not read.
        List<TaskAssignmentStation> list = data()
                .filter(o -> o.getTaskInstanceId().equals(foreignId))
                .collect(Collectors.toList());
        batchDelete(list);
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        // An empty id list deletes nothing; otherwise each id triggers its own scan and
        // batchDelete.
        foreignIds.forEach(o -> deleteByForeignKey(o, foreignClass));
    }
}
