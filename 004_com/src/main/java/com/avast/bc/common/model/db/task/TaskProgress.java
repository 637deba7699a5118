package com.avast.bc.common.model.db.task;

/**
 * Representation of a general progress of the task.
 *
 */
public enum TaskProgress {

    /**
     * Default value.
     */
    NONE,

    /**
     * Task has been assigned to a station.
     */
    ASSIGNED,

    /**
     * Task has been scheduled to be run.
     */
    SCHEDULED,

    /**
     * Task has been rescheduled for running again.
     */
    RESCHEDULED,

    /**
     * Task is running.
     */
    RUNNING,

    /**
     * Task received a 'stop' request and is waiting for stopping.
     */
    STOPPING,

    /**
     * Task has been stopped.
     */
    STOPPED,

    /**
     * Task is not active anymore.
     */
    DONE,

    /**
     * Task has been skipped.
     */
    SKIPPED;

}
