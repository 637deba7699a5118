/*
 * Builds completed TaskResult records for tasks that ended without a client report, either because
 * no target was found for the device or because a still-assigned task was cancelled. Both set
 * cargoAck to -1, mark the result complete and use the current clock for the execution and finish
 * times.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultCommonPayloadType;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultErrorCodePureValues;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatusWarningFlag;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.proto.Tasks;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The Class TaskResultCreator is responsible for creating results for tasks that could not be finished like unknown task target ...
 */
@Named
public class TaskResultCreator {

    private final TaskInserter taskInserter;

    /**
     * Instantiates a new task result creator.
     *
     * @param taskInserter the task inserter
     */
    @Inject
    public TaskResultCreator(TaskInserter taskInserter) {
        this.taskInserter = taskInserter;
    }

    /**
     * Produces a FAIL result whose meta is an encoded ErrorCodePureValue message carrying
     * NO_TASK_TARGET_IS_FOUND_FOR_CLIENT with specific code 0, and whose type is the
     * ErrorCodePureValue payload type. The clock is read in two separate calls, so the finish time
     * can be a millisecond later than the execution time.
     */
    public TaskResult createResultNoArtifactWasFoundForDevice(ByteString companyId, ByteString stationId, ByteString taskInstanceId) {
        Tasks.TaskResultErrorCodePureValue errorCode = Tasks.TaskResultErrorCodePureValue.newBuilder()
                .setErrorCode(TaskResultErrorCodePureValues.NO_TASK_TARGET_IS_FOUND_FOR_CLIENT.getValue())
                .setSpecificCode(0).build();
        TaskResult result = TaskResult.newBuilder().withCompanyId(companyId).withStationId(stationId).withTaskId(taskInstanceId)
                .withCargoAck(-1L).withComplete(true).withTimeExecuted(System.currentTimeMillis()).withTimeFinished(System.currentTimeMillis())
                .withStatus(TaskFinalStatus.FAIL).withWarningFlag(TaskFinalStatusWarningFlag.NONE)
                .withType(TaskResultCommonPayloadType.ErrorCodePureValue.getValue()).withMeta(errorCode.toByteString()).build();
        return result;
    }

    /**
     * Produces a STOPPED result with no type or meta set, so it records only the stop and carries
     * no error codes.
     */
    public TaskResult createResultStillAssignedTaskWasCancelled(ByteString companyId, ByteString stationId, ByteString taskInstanceId) {
        return TaskResult.newBuilder().withCompanyId(companyId).withStationId(stationId).withTaskId(taskInstanceId)
                .withCargoAck(-1L).withComplete(true).withTimeExecuted(System.currentTimeMillis()).withTimeFinished(System.currentTimeMillis())
                .withStatus(TaskFinalStatus.STOPPED).withWarningFlag(TaskFinalStatusWarningFlag.NONE).build();
    }
}
