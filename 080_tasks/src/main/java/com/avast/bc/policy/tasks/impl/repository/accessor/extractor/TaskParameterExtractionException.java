/*
 * Checked exception that collects any number of introspection failures, so one extraction pass can
 * report all of them together; isEmpty tells a collector whether anything was added, and the
 * message lists every collected cause.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor;

import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.TaskParametersIntrospectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TaskParameterExtractionException extends Exception {

    private final List<TaskParametersIntrospectionException> exceptions;

    public TaskParameterExtractionException() {
        exceptions = new ArrayList<>();
    }

    public TaskParameterExtractionException(TaskParametersIntrospectionException cause) {
        this();
        exceptions.add(cause);
    }

    public void addException(TaskParametersIntrospectionException exc) {
        exceptions.add(exc);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public Collection<TaskParametersIntrospectionException> exceptions() {
        return exceptions;
    }

    public boolean isEmpty() {
        return exceptions.isEmpty();
    }

    @Override
    public String getMessage() {
        return "Some task parameters could not be extracted: " + exceptions;
    }
}
