package com.avast.bc.common.model.db;

/**
 * Renaming a constant changes name() and reordering changes ordinal(), which affects any value
 * already stored.
 */
public enum TrialState {
    /**
     * Trial is in progress
     */
    ACTIVE,
    /**
     * Trial is suspended
     */
    SUSPENDED,
    /**
     * Trial was cancelled
     */
    CANCELLED,
    /**
     * Trial was skipped
     */
    SKIPPED,
    /**
     * Trial has finished
     */
    FINISHED,
    /**
     * Trial has expired
     */
    EXPIRED;
}
