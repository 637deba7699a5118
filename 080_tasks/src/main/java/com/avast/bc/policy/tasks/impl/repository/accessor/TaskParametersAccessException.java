/*
 * Checked exception raised when policy values cannot be turned into task parameters.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor;

public final class TaskParametersAccessException extends Exception {

    public TaskParametersAccessException(String reason) {
        super(reason);
    }
}
