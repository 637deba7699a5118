/*
 * Lightweight per-iteration slice of one company's task result: start and finish times, final
 * status and warning flag, on top of the inherited id, version and valid values. @CustomDto names
 * TaskResult as its primary object. It is a mutable bean whose copy() goes through the copy
 * constructor, which carries all five data fields and the base values.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
@CustomDto(primaryObject = TaskResult.class)
public class TaskResultIteration extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    /**
     * Primitive times default to 0 until set, so a stored 0 looks the same as a time that was
     * never set.
     */
    private long timeExecuted;
    private long timeFinished;
    private TaskFinalStatus status;
    private TaskFinalStatusWarningFlag warningFlag;

    public TaskResultIteration() {
        super();
    }

    public TaskResultIteration(final TaskResultIteration other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.timeExecuted = other.timeExecuted;
        this.timeFinished = other.timeFinished;
        this.status = other.status;
        this.warningFlag = other.warningFlag;
    }

    @Override
    public TaskResultIteration copy() {
        return new TaskResultIteration(this);
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public long getTimeExecuted() {
        return this.timeExecuted;
    }

    public void setTimeExecuted(final long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeFinished() {
        return this.timeFinished;
    }

    public void setTimeFinished(final long timeFinished) {
        this.timeFinished = timeFinished;
    }

    public TaskFinalStatus getStatus() {
        return this.status;
    }

    public void setStatus(final TaskFinalStatus status) {
        this.status = status;
    }

    public TaskFinalStatusWarningFlag getWarningFlag() {
        return this.warningFlag;
    }

    public void setWarningFlag(final TaskFinalStatusWarningFlag warningFlag) {
        this.warningFlag = warningFlag;
    }

}
