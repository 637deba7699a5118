/*
 * Checked exception for task template scheduling failures, carrying only a reason text.
 */
package com.avast.bc.policy.tasks.exception;

public class TaskTemplateSchedulingException extends Exception {

    public TaskTemplateSchedulingException(String reason) {
        super(reason);
    }
}
