/*
 * Persisted wrapper for a single long count, results, on top of the inherited id, version and
 * valid values; the copy constructor and copy() carry all four over.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;

@Validable
@CustomDto(primaryObject = TaskInstance.class)
public class TaskInstanceResult extends Persistable {

    private long results;

    public TaskInstanceResult() {
        super();
    }

    public TaskInstanceResult(final TaskInstanceResult other) {
        super(other.id, other.version, other.valid);
        this.results = other.results;
    }

    @Override
    public TaskInstanceResult copy() {
        return new TaskInstanceResult(this);
    }

    public long getResults() {
        return this.results;
    }

    public void setResults(final long results) {
        this.results = results;
    }

}
