/*
 * Turns a client's result message for a task instance into a TaskResult. It starts from a draft
 * copying the message fields, with the warning flag NONE and complete set, and lets the
 * feature-specific converter replace that draft for ALC_CMP_CORE tasks.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskFinalStatusWarningFlag;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.CargoRMsg;
import com.avast.bc.station.model.Station;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskResultProcessor {

    private final AvastBusinessTaskResultConverter avastBusinessTaskResultConverter;

    /**
     * Instantiates a new task result processor.
     *
     * @param avastBusinessTaskResultConverter the avast business task result converter
     */
    @Inject
    public TaskResultProcessor(AvastBusinessTaskResultConverter avastBusinessTaskResultConverter) {
        this.avastBusinessTaskResultConverter = avastBusinessTaskResultConverter;
    }

    public TaskResult processResult(final Station station, final long cargoAck, final CargoRMsg msg, final TaskInstance instance) {

        TaskResult result = null;
        TaskResult draft = TaskResult.newBuilder().withCompanyId(station.getCompanyId()).withStationId(station.getId()).withTaskId(msg.getTaskInstanceId())
                .withCargoAck(cargoAck).withTimeExecuted(msg.getTimeExecuted()).withTimeFinished(msg.getTimeFinished()).withStatus(msg.getStatus())
                .withWarningFlag(TaskFinalStatusWarningFlag.NONE).withType(msg.getType()).withMeta(msg.getDetails()).withComplete(true).build();

        // The sign of the payload type picks the converter call: positive goes to taskResult,
        // negative to failedTaskResult, and 0 keeps the draft.
        if (msg.getType() > 0) { // successful task
            switch (instance.getFeature()) {
            case ALC_CMP_CORE:
                result = avastBusinessTaskResultConverter.taskResult(station, instance, draft);
                break;
            default:
                break;
            }
        } else if (msg.getType() < 0) { // failed task
            switch (instance.getFeature()) {
            case ALC_CMP_CORE:
                result = avastBusinessTaskResultConverter.failedTaskResult(station, instance, draft);
                break;
            default:
                break;
            }
        }
        // The draft is the fallback both for other features and when the converter returns null.
        if (result == null) {
            result = draft;
        }
        return result;
    }

}
