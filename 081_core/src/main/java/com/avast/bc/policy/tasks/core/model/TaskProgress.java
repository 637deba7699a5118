package com.avast.bc.policy.tasks.core.model;

/**
 * TaskInstance.getProgress yields only SCHEDULED, RUNNING, STOPPING, STOPPED and DONE, while
 * TaskAssignmentStation stores whatever value it is given.
 */
public enum TaskProgress {

    NONE,

    /**
     * The task should be executed on the stations as soon as possible
     */
    ASSIGNED,

    /**
     * A one-time task should be executed on the stations in future
     */
    SCHEDULED,

    /**
     * A recurrent task should be executed on the stations in future
     */
    RESCHEDULED,

    /**
     * The task is running on the stations
     */
    RUNNING,

    /**
     * The task is going to be stopped on the stations
     */
    STOPPING,

    /**
     * The task is stopped on the stations
     */
    STOPPED,

    /**
     * The task is executed on the stations
     */
    DONE,

    /**
     * The task was skipped on the station
     */
    SKIPPED

}
