/*
 * Models one persisted link between a task instance and a station, with the company, the station's
 * progress and its execute and stop timestamps. Objects come from setters, an identity
 * constructor, the copy constructor or the Builder. Only the identity and copy constructors set
 * id, version and valid; the Builder path leaves them at the base defaults. Unlike
 * TaskAssignmentGroup, it defines equals, hashCode and toString over all seven fields plus the
 * inherited state.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

/**
 * Foreign-key annotations link companyId, stationId and taskInstanceId to Company, Station and
 * TaskInstance.
 */
@Validable
public class TaskAssignmentStation extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskInstanceId;
    /**
     * Per-station progress, stored separately from TaskInstance.getProgress, which computes
     * progress from flags and schedule rather than storing it.
     */
    private TaskProgress progress;
    /**
     * Both timestamps are primitive longs, so an unset value reads as 0 rather than null.
     */
    private long timeExecuted;
    private long timeStopped;
    private boolean directAssignment;

    public TaskAssignmentStation() {
    }

    /**
     * Lets a caller rebuild an object with a known identity and fill the remaining fields through
     * setters.
     */
    public TaskAssignmentStation(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies identity and all seven fields; the blank line hides no field, since directAssignment
     * and both times follow it.
     */
    public TaskAssignmentStation(TaskAssignmentStation src) {
        super(src.id, src.version, src.valid);
        this.companyId = src.companyId;
        this.stationId = src.stationId;
        this.taskInstanceId = src.taskInstanceId;
        this.progress = src.progress;

        this.directAssignment = src.directAssignment;
        this.timeExecuted = src.timeExecuted;
        this.timeStopped = src.timeStopped;
    }

    /**
     * Sets every field from the builder but no identity, so built objects need an id assigned
     * separately.
     */
    private TaskAssignmentStation(Builder builder) {
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.taskInstanceId = builder.taskInstanceId;
        this.progress = builder.progress;
        this.directAssignment = builder.directAssignment;
        this.timeExecuted = builder.timeExecuted;
        this.timeStopped = builder.timeStopped;
    }

    /**
     * Relies on the copy constructor, so a new field missing there would be absent from copies and
     * break equals against the original.
     */
    @Override
    public TaskAssignmentStation copy() {
        return new TaskAssignmentStation(this);
    }

    /**
     * The only getter with a validation constraint, so companyId is the only field validation
     * requires.
     */
    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public boolean isDirectAssignment() {
        return directAssignment;
    }

    public void setDirectAssignment(boolean directAssignment) {
        this.directAssignment = directAssignment;
    }

    public TaskProgress getProgress() {
        return progress;
    }

    public void setProgress(TaskProgress progress) {
        this.progress = progress;
    }

    public long getTimeExecuted() {
        return timeExecuted;
    }

    public void setTimeExecuted(long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeStopped() {
        return timeStopped;
    }

    public void setTimeStopped(long timeStopped) {
        this.timeStopped = timeStopped;
    }

    /**
     * Combines the base class hash with the fields; it includes exactly the fields used in equals,
     * which keeps equal objects hashing alike.
     */
    @Override
    public int hashCode() {
        // Multiplying by 31 spreads the base hash before adding the fields' combined hash;
        // primitives are boxed by Objects.hashCode.
        return 31 * super.hashCode() + Objects.hashCode(
                companyId, stationId, taskInstanceId, progress, timeExecuted, timeStopped, directAssignment);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass rather than instanceof means a subclass instance never equals a
        // TaskAssignmentStation even with the same fields.
        if (obj == null || getClass() != obj.getClass()) return false;
        // Delegates to the base equals first, so two objects with equal fields but different
        // inherited state are not equal.
        if (!super.equals(obj)) return false;
        TaskAssignmentStation other = (TaskAssignmentStation) obj;
        // Objects.equal handles null ids and progress; the long and boolean fields are boxed and
        // compared by value.
        return Objects.equal(companyId, other.companyId) &&
                Objects.equal(stationId, other.stationId) &&
                Objects.equal(taskInstanceId, other.taskInstanceId) &&
                Objects.equal(progress, other.progress) &&
                Objects.equal(timeExecuted, other.timeExecuted) &&
                Objects.equal(timeStopped, other.timeStopped) &&
                Objects.equal(directAssignment, other.directAssignment);
    }

    /**
     * Lists the seven fields but not the inherited id, version or valid.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("stationId", stationId)
                .add("taskInstanceId", taskInstanceId)
                .add("progress", progress)
                .add("timeExecuted", timeExecuted)
                .add("timeStopped", timeStopped)
                .add("directAssignment", directAssignment)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Same fluent pattern as TaskAssignmentGroup's Builder; omitted times stay 0 and progress
     * stays null.
     */
    public static class Builder {
        private ByteString companyId;
        private ByteString stationId;
        private ByteString taskInstanceId;
        private TaskProgress progress;
        private long timeExecuted;
        private long timeStopped;
        private boolean directAssignment;

        public Builder withCompanyId(ByteString v) {
            this.companyId = v;
            return this;
        }

        public Builder withStationId(ByteString v) {
            this.stationId = v;
            return this;
        }

        public Builder withTaskInstanceId(ByteString v) {
            this.taskInstanceId = v;
            return this;
        }

        public Builder withDirectAssignment(boolean v) {
            this.directAssignment = v;
            return this;
        }

        public Builder withProgress(TaskProgress v) {
            this.progress = v;
            return this;
        }

        public Builder withTimeExecuted(long v) {
            this.timeExecuted = v;
            return this;
        }

        public Builder withTimeStopped(long v) {
            this.timeStopped = v;
            return this;
        }

        /**
         * Returns a new object on each call from the builder's current values.
         */
        public TaskAssignmentStation build() {
            return new TaskAssignmentStation(this);
        }
    }

}
