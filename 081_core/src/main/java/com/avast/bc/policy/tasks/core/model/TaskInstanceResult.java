/*
 * Holds the numeric result recorded for one task instance, tied to TaskInstance through @CustomDto
 * and copyable through copy().
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.validation.annotation.Validable;

/**
 * Task result for a particular task instance
 */
@Validable
@CustomDto(primaryObject = TaskInstance.class)
public class TaskInstanceResult extends ByteStringPersistable {

    /**
     * Result of the task execution
     */
    private long results;

    /**
     * results starts at 0 until set.
     */
    public TaskInstanceResult() {
    }

    /**
     * Copies the base identity along with results, so a copy keeps the source id.
     */
    public TaskInstanceResult(TaskInstanceResult src) {
        super(src.id, src.version, src.valid);
        this.results = src.results;
    }

    /**
     * Delegates to the copy constructor; this class does not override equals or hashCode.
     */
    @Override
    public TaskInstanceResult copy() {
        return new TaskInstanceResult(this);
    }

    public long getResults() {
        return results;
    }

    public void setResults(long results) {
        this.results = results;
    }
}
