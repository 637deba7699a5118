package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.station.cargo.Range;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Common interface for managing CRUD operations on {@link TaskResult}.
 */
public interface TaskResultDao extends CrudDao<ByteString, TaskResult> {

    /**
     * Returns task results for the task iteration boundary.
     * 
     * @param boundary task iteration boundary
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getResultByTaskIterationBoundary(TaskIterationBoundary boundary);

    /**
     * Returns task results for the list of task iteration boundaries.
     * 
     * @param boundaryList list of task iteration boundaries
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getResultByTaskIterationBoundaryList(List<TaskIterationBoundary> boundaryList);

    /**
     * Returns task results for the list of task iteration boundaries and device ID.
     * 
     * @param boundaryList list of task iteration boundaries
     * @param deviceId device ID
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getResultByTaskIterationBoundaryListAndStation(List<TaskIterationBoundary> boundaryList, ByteString deviceId);

    /**
     * Returns task results for the task iteration boundary and device ID.
     * 
     * @param boundary task iteration boundary
     * @param deviceId device ID
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getResultByTaskIterationBoundaryAndStation(TaskIterationBoundary boundary, ByteString deviceId);

    /**
     * Returns task results for the task iteration boundary and list of device IDs.
     * 
     * @param boundary task iteration boundary
     * @param deviceIdList list of device IDs
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getResultByTaskIterationBoundaryAndStationList(TaskIterationBoundary boundary, List<ByteString> deviceIdList);

    /**
     * Returns all task results for the task iteration boundary and device ID.
     * 
     * @param boundary task iteration boundary
     * @param deviceId device ID
     * 
     * @return list of task result details
     */
    List<TaskResultDetail> getAllResultsByTaskIterationBoundaryAndStation(TaskIterationBoundary boundary, ByteString deviceId);

    /**
     * Returns list of task results for device ID and instance ID.
     * 
     * @param stationId station ID
     * @param instanceId instance ID
     * 
     * @return list of task results
     */
    List<TaskResult> getByStationAndInstance(ByteString stationId, ByteString instanceId);

    /**
     * Returns list of task results for device ID and instance ID list.
     * 
     * @param stationId station ID
     * @param instanceIdList instance ID list
     * 
     * @return list of task results
     */
    List<TaskResult> getByStationAndInstanceList(ByteString stationId, List<ByteString> instanceIdList);

    /**
     * Returns task result count for device ID and instance ID.
     * 
     * @param instanceId instance ID
     * @param stationId station ID
     * 
     * @return task result count
     */
    int getResultCountByStationAndInstanceId(ByteString instanceId, ByteString stationId);

    /**
     * Returns list of task results ack ids for device ID.
     * 
     * @param stationId device ID
     * @param range match range parameter
     * 
     * @return list of task results ack ids
     */
    List<Long> getUsedAckByStation(ByteString stationId, Range range);

    /**
     * Always creates new record with results. Returns created result.
     * 
     * @param result task result
     * @return new task result
     */
    TaskResult createAlways(TaskResult result);

    /**
     * Always creates new records with results. Returns list of created results.
     * 
     * @param resultList task result list
     * @return list of new task results
     */
    List<TaskResult> batchCreateAlways(List<TaskResult> resultList);

}
