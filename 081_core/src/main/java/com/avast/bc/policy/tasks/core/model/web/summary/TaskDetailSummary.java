/*
 * Carries a summary of one task as seen from a single station: its name, command, progress, device
 * statistics, status, schedule and iteration data, plus the owning company and station ids. It
 * extends ByteStringPersistable, passing id, version and the valid flag to the superclass, and
 * satisfies BelongsToCompany through companyId. The copy constructor and copy() copy each field by
 * reference, so nested objects such as progress or schedulePattern are shared between the copy and
 * the original. equals and hashCode combine the superclass result with the local fields, and
 * deviceId takes part in neither of them nor in toString.
 */
package com.avast.bc.policy.tasks.core.model.web.summary;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class TaskDetailSummary extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marked by the persistence annotation as referring to a Company. stationId below carries the
     * same marker for Station.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private String name;
    private TaskCommand command;
    private TaskProgress progress;
    private TaskViewDeviceProgressStats deviceStats;
    private TaskDetailSummaryStatus status;

    private TimeSchedule schedulePattern;
    private TaskViewIterationTimes iterationTimes;
    /**
     * A primitive int, so an unset index reads as 0 rather than null. equals boxes it to pass it
     * to Objects.equal.
     */
    private int iterationIndex;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    /**
     * Unlike stationId, this field has no foreign-object annotation and is not a parameter of the
     * full constructor. Only setDeviceId and the copy constructor give it a value.
     */
    private ByteString deviceId;

    private String stationLabel;

    public TaskDetailSummary() {
    }

    /**
     * deviceId is not among the parameters, so an instance built here has deviceId null until
     * setDeviceId is called.
     */
    public TaskDetailSummary(ByteString id, long version, boolean valid, ByteString companyId, String name,
        TaskCommand command, TaskProgress progress, TaskViewDeviceProgressStats deviceStats,
        TaskDetailSummaryStatus status, TimeSchedule schedulePattern, TaskViewIterationTimes iterationTimes,
        int iterationIndex, ByteString stationId, String stationLabel) {

        super(id, version, valid);

        this.companyId = companyId;

        this.name = name;
        this.command = command;
        this.progress = progress;
        this.deviceStats = deviceStats;
        this.status = status;

        this.schedulePattern = schedulePattern;
        this.iterationTimes = iterationTimes;
        this.iterationIndex = iterationIndex;

        this.stationId = stationId;
        this.stationLabel = stationLabel;
    }

    public TaskDetailSummary(TaskDetailSummary copy) {
        // Reads id, version and valid straight from copy, so copy must not be null. Every local
        // field, deviceId included, is then copied by reference.
        super(copy.id, copy.version, copy.valid);

        this.companyId = copy.companyId;

        this.name = copy.name;
        this.command = copy.command;
        this.progress = copy.progress;
        this.deviceStats = copy.deviceStats;
        this.status = copy.status;

        this.schedulePattern = copy.schedulePattern;
        this.iterationTimes = copy.iterationTimes;
        this.iterationIndex = copy.iterationIndex;

        this.stationId = copy.stationId;
        this.deviceId = copy.deviceId;
        this.stationLabel = copy.stationLabel;
    }

    /**
     * Delegates to the copy constructor, so the returned summary shares its nested objects with
     * this one; changing progress through one of them is seen through the other.
     */
    @Override
    public TaskDetailSummary copy() {
        return new TaskDetailSummary(this);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskCommand getCommand() {
        return command;
    }

    public void setCommand(TaskCommand command) {
        this.command = command;
    }

    public TaskProgress getProgress() {
        return progress;
    }

    public void setProgress(TaskProgress progress) {
        this.progress = progress;
    }

    public TaskViewDeviceProgressStats getDeviceStats() {
        return deviceStats;
    }

    public void setDeviceStats(TaskViewDeviceProgressStats deviceStats) {
        this.deviceStats = deviceStats;
    }

    public TaskDetailSummaryStatus getStatus() {
        return status;
    }

    public void setStatus(TaskDetailSummaryStatus status) {
        this.status = status;
    }

    public TimeSchedule getSchedulePattern() {
        return schedulePattern;
    }

    public void setSchedulePattern(TimeSchedule schedulePattern) {
        this.schedulePattern = schedulePattern;
    }

    public TaskViewIterationTimes getIterationTimes() {
        return iterationTimes;
    }

    public void setIterationTimes(TaskViewIterationTimes iterationTimes) {
        this.iterationTimes = iterationTimes;
    }

    public int getIterationIndex() {
        return iterationIndex;
    }

    public void setIterationIndex(int iterationIndex) {
        this.iterationIndex = iterationIndex;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public String getStationLabel() {
        return stationLabel;
    }

    public void setStationLabel(String stationLabel) {
        this.stationLabel = stationLabel;
    }

    @Override
    public int hashCode() {
        // The superclass hash is multiplied by 31 and added to the hash of the local fields,
        // matching equals, which also requires super.equals to hold. Integer overflow simply
        // wraps, which is harmless for a hash code.
        return (31 * super.hashCode()) + Objects.hashCode(
            companyId, name, command, progress, deviceStats, status,
            schedulePattern, iterationTimes, iterationIndex, stationId, stationLabel
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Checked before the local fields, so two summaries whose inherited state differs are
        // unequal whatever their local fields hold.
        if (!super.equals(obj)) {
            return false;
        }
        final TaskDetailSummary other = (TaskDetailSummary) obj;
        return Objects.equal(this.companyId, other.companyId)
            && Objects.equal(this.name, other.name)
            && Objects.equal(this.command, other.command)
            && Objects.equal(this.progress, other.progress)
            && Objects.equal(this.deviceStats, other.deviceStats)
            && Objects.equal(this.status, other.status)
            && Objects.equal(this.schedulePattern, other.schedulePattern)
            && Objects.equal(this.iterationTimes, other.iterationTimes)
            && Objects.equal(this.iterationIndex, other.iterationIndex)
            && Objects.equal(this.stationId, other.stationId)
            && Objects.equal(this.stationLabel, other.stationLabel);
    }

    @Override
    public String toString() {
        // Prints only the local fields listed here. The inherited id, version and valid flag do
        // not appear, and neither does deviceId.
        return MoreObjects.toStringHelper(this)
            .add("companyId", companyId)
            .add("name", name)
            .add("command", command)
            .add("progress", progress)
            .add("deviceStats", deviceStats)
            .add("status", status)
            .add("schedulePattern", schedulePattern)
            .add("iterationTimes", iterationTimes)
            .add("iterationIndex", iterationIndex)
            .add("stationId", stationId)
            .add("stationLabel", stationLabel)
            .toString();
    }
}
