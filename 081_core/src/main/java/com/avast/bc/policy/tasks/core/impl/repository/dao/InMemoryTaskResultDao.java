/*
 * Keeps task results in the InMemoryAbstractCrudDao store. Station-and-instance lookups filter the
 * stream from data() to valid results, and the list form sorts them newest first by execution
 * time. The count reuses the single-instance lookup. Deletion by foreign key treats the key as a
 * task id and removes all matching results through batchDelete. The iteration-boundary queries and
 * createAlways variants return null, and used acks are always an empty list.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.station.cargo.Range;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskResultDao
        extends InMemoryAbstractCrudDao<TaskResult>
        implements TaskResultDao {
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundary(TaskIterationBoundary iterationBoundary) {
        return null;
    }

    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryList(List<TaskIterationBoundary> iterationBoundaryList) {
        return null;
    }

    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryListAndStation(List<TaskIterationBoundary> iterationBoundaryList, ByteString stationId) {
        return null;
    }

    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString stationId) {
        return null;
    }

    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryAndStationList(TaskIterationBoundary iterationBoundary, List<ByteString> stationIdList) {
        return null;
    }

    @Override
    public List<TaskResultDetail> getAllResultsByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString stationId) {
        return null;
    }

    @Override
    public List<TaskResult> getByStationAndInstance(ByteString stationId, ByteString taskId) {
        // taskId is the receiver of equals, so a stored result with a null task id simply fails to
        // match, while a null taskId argument throws NullPointerException.
        return data()
                .filter(r -> r.getStationId().equals(stationId) &&
                        taskId.equals(r.getTaskId()) &&
                        r.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskResult> getByStationAndInstanceList(ByteString stationId, List<ByteString> taskIdList) {
        // The comparator swaps r1 and r2 to sort newest first: results executed at 100 and 300
        // come out as 300, then 100. Long.compare avoids the overflow that subtracting the times
        // could cause.
        return data()
                .filter(r -> r.getStationId().equals(stationId) &&
                        taskIdList.contains(r.getTaskId()) &&
                        r.isValid())
                .sorted((r1, r2) -> Long.compare(r2.getTimeExecuted(), r1.getTimeExecuted()))
                .collect(Collectors.toList());
    }

    @Override
    public int getResultCountByStationAndInstanceId(ByteString stationId, ByteString taskId) {
        // Counts only valid results, because it goes through getByStationAndInstance.
        return getByStationAndInstance(stationId, taskId).size();
    }

    @Override
    public List<Long> getUsedAckByStation(ByteString stationId, Range range) {
        // Returns an immutable empty list whatever the station and range.
        return Collections.emptyList();
    }

    @Override
    public TaskResult createAlways(TaskResult dto) {
        return null;
    }

    @Override
    public List<TaskResult> batchCreateAlways(List<TaskResult> objects) {
        return null;
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        // Here the stored result's task id is the receiver, and isValid() is not checked, so
        // invalid results are deleted too.
        List<TaskResult> list = data()
                .filter(o -> o.getTaskId().equals(foreignId))
                .collect(Collectors.toList());
        batchDelete(list);
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        // Runs one scan and one batchDelete per id; an empty list does nothing.
        foreignIds.forEach(o -> deleteByForeignKey(o, foreignClass));
    }
}
