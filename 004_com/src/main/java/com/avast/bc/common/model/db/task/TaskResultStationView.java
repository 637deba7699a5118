/*
 * Holds one station's view of a task result as a mutable bean: company and result references, the
 * task's display texts, iteration, failure and warning counters, execution and finish times, the
 * final status with its warning flag, and whether an advanced result exists. It extends
 * Persistable, so identity, version and validity come from the base class and are carried along by
 * the copy constructor that copy() relies on. Every field is read and written through plain
 * getters and setters, with no checks across fields in the class itself.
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

/**
 * Marked for validation and as a custom DTO with TaskResult as its primary object, and
 * BelongsToCompany ties it to a company through getCompanyId.
 */
@Validable
@CustomDto(primaryObject = TaskResult.class)
public class TaskResultStationView extends Persistable implements BelongsToCompany {
    /** Database internal identification of the company which the station belongs to. */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /** Local name of the plugin. */
    private String name;

    /** Short description of task. */
    private String description;

    /** Short label used to describe the result. */
    private String label;

    /** Number of executions the task performed by the station. */
    private long iterations;
    /** Number of failed iterations. */
    private long fails;
    /** Number of iterations with warnings. */
    private long warnings;

    /** Computed id of all result for a particular station & task. */
    @ForeignObjectProperty(foreignClass = TaskResult.class)
    private ByteString resultId;

    /** Time when is going to be executed. */
    private long timeExecuted;
    /** Time when it finished. */
    private long timeFinished;

    /** Status of the task. */
    private TaskFinalStatus status;
    /** Status warnings flag indicating warning state. */
    private TaskFinalStatusWarningFlag warningFlag;

    /** Flag indicating there is task advanced result available. */
    private boolean hasAdvancedResult;

    /**
     * Leaves counters and times at 0, object fields null and hasAdvancedResult false, so the view
     * has to be filled through setters.
     */
    public TaskResultStationView() {
    }

    /**
     * Hands the source's id, version and validity to the Persistable constructor, then copies each
     * field of its own. References are shared rather than duplicated, but setters replace
     * references, so later setter calls on the source do not reach the copy. A field added to the
     * class must be copied here too, or copy() will drop it.
     */
    public TaskResultStationView(final TaskResultStationView source) {
        super(source.id, source.version, source.valid);
        this.companyId = source.companyId;
        this.name = source.name;
        this.description = source.description;
        this.label = source.label;
        this.iterations = source.iterations;
        this.fails = source.fails;
        this.warnings = source.warnings;
        this.resultId = source.resultId;
        this.timeExecuted = source.timeExecuted;
        this.timeFinished = source.timeFinished;
        this.status = source.status;
        this.warningFlag = source.warningFlag;
        this.hasAdvancedResult = source.hasAdvancedResult;
    }

    /**
     * Returns a new instance built by the copy constructor, so it has the same id, version and
     * validity as this one.
     */
    @Override
    public TaskResultStationView copy() {
        return new TaskResultStationView(this);
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public long getIterations() {
        return iterations;
    }

    public void setIterations(final long iterations) {
        this.iterations = iterations;
    }

    public long getFails() {
        return fails;
    }

    public void setFails(final long fails) {
        this.fails = fails;
    }

    public long getWarnings() {
        return warnings;
    }

    public void setWarnings(final long warnings) {
        this.warnings = warnings;
    }

    public long getTimeExecuted() {
        return timeExecuted;
    }

    public void setTimeExecuted(final long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(final long timeFinished) {
        this.timeFinished = timeFinished;
    }

    public TaskFinalStatus getStatus() {
        return status;
    }

    public void setStatus(final TaskFinalStatus status) {
        this.status = status;
    }

    public TaskFinalStatusWarningFlag getWarningFlag() {
        return warningFlag;
    }

    public void setWarningFlag(final TaskFinalStatusWarningFlag warningFlag) {
        this.warningFlag = warningFlag;
    }

    public ByteString getResultId() {
        return resultId;
    }

    public void setResultId(final ByteString resultId) {
        this.resultId = resultId;
    }

    /**
     * The getter uses the JavaBeans is-prefix for a boolean property whose own name is
     * hasAdvancedResult, so property-based tools see it under that name.
     */
    public boolean isHasAdvancedResult() {
        return hasAdvancedResult;
    }

    public void setHasAdvancedResult(final boolean hasAdvancedResult) {
        this.hasAdvancedResult = hasAdvancedResult;
    }
}
