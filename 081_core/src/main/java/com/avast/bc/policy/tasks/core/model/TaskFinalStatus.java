/*
 * Lists the possible end states of a task and maps them to the TaskStatus of the external
 * TaskOnDeviceCompleted event.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.avm.event.TaskOnDeviceCompleted;

public enum TaskFinalStatus {
    UNKNOWN,
    SUCCESS,
    FAIL,
    STOPPED,
    WARNING;

    /**
     * SUCCESS, FAIL and STOPPED map to the same-named status; WARNING has no case of its own and
     * so returns UNKNOWN.
     */
    public TaskOnDeviceCompleted.TaskStatus toExternalTaskStatus() {
        switch (this) {
            case SUCCESS:
                return TaskOnDeviceCompleted.TaskStatus.SUCCESS;
            case FAIL:
                return TaskOnDeviceCompleted.TaskStatus.FAIL;
            case STOPPED:
                return TaskOnDeviceCompleted.TaskStatus.STOPPED;
            // UNKNOWN shares the default branch with any constant not listed above.
            case UNKNOWN:
            default:
                return TaskOnDeviceCompleted.TaskStatus.UNKNOWN;
        }
    }
}
