/*
 * Represents one task row for a task view as a mutable persistable object, whose ByteString id,
 * version and validity flag are passed to the ByteStringPersistable base. Besides the owning
 * company id it carries the task's name, command, schedule pattern and progress, plus nested
 * device progress counts, iteration time boundaries, the last triggered time and an aggregated
 * result. copy() goes through the copy constructor, and equals and hashCode both fold in the base
 * class state before handling the nine fields declared here.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class TaskViewItem extends ByteStringPersistable implements BelongsToCompany {

    /**
     * The annotation names Company as the class this id points to.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private TaskProgress progress;
    private String name;
    private TaskCommand command;
    private TimeSchedule schedulePattern;
    private TaskViewDeviceProgressStats deviceStats;
    private TaskViewIterationTimes iterationTimes;
    /**
     * A plain long, so an item created with the no-argument constructor has 0 here until set,
     * while the object fields start as null.
     */
    private long lastTriggeredTime;
    private TaskAggregatedResult result;

    public TaskViewItem() {
    }

    /**
     * Passes the id, version and validity flag to the base class first, as Java requires, then
     * stores each remaining argument as given without copying or null checks.
     */
    public TaskViewItem(
            final ByteString taskId,
            final long version,
            final boolean valid,
            final ByteString companyId,
            final String name,
            final TaskCommand command,
            final TimeSchedule schedulePattern,
            final TaskProgress progress,
            final TaskViewIterationTimes iterationTimes,
            final TaskViewDeviceProgressStats deviceStats,
            final long lastTriggeredTime,
            final TaskAggregatedResult result) {
        super(taskId, version, valid);
        this.companyId = companyId;
        this.progress = progress;
        this.name = name;
        this.deviceStats = deviceStats;
        this.schedulePattern = schedulePattern;
        this.command = command;
        this.iterationTimes = iterationTimes;
        this.lastTriggeredTime = lastTriggeredTime;
        this.result = result;
    }

    /**
     * Shallow copy: scalar values are duplicated, but nested objects such as deviceStats,
     * iterationTimes and result are the same references as in the original. The progress stats and
     * iteration times are immutable, but a change made to any mutable shared object is seen
     * through both items.
     */
    public TaskViewItem(final TaskViewItem other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.progress = other.progress;
        this.progress = other.progress;
        this.name = other.name;
        this.deviceStats = other.deviceStats;
        this.schedulePattern = other.schedulePattern;
        this.command = other.command;
        this.iterationTimes = other.iterationTimes;
        this.lastTriggeredTime = other.lastTriggeredTime;
        this.result = other.result;
    }

    /**
     * Returns the concrete type, so callers get a TaskViewItem without casting.
     */
    @Override
    public TaskViewItem copy() {
        return new TaskViewItem(this);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public TaskProgress getProgress() {
        return progress;
    }

    public void setProgress(final TaskProgress progress) {
        this.progress = progress;
    }

    public TaskViewDeviceProgressStats getDeviceStats() {
        return deviceStats;
    }

    public void setDeviceStats(final TaskViewDeviceProgressStats deviceStats) {
        this.deviceStats = deviceStats;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public TimeSchedule getSchedulePattern() {
        return schedulePattern;
    }

    public void setSchedulePattern(final TimeSchedule schedulePattern) {
        this.schedulePattern = schedulePattern;
    }

    public TaskViewIterationTimes getIterationTimes() {
        return iterationTimes;
    }

    public TaskCommand getCommand() {
        return command;
    }

    public void setCommand(final TaskCommand command) {
        this.command = command;
    }

    public void setIterationTimes(final TaskViewIterationTimes iterationTimes) {
        this.iterationTimes = iterationTimes;
    }

    public long getLastTriggeredTime() {
        return lastTriggeredTime;
    }

    public void setLastTriggeredTime(final long lastTriggeredTime) {
        this.lastTriggeredTime = lastTriggeredTime;
    }

    public TaskAggregatedResult getResult() {
        return result;
    }

    public void setResult(final TaskAggregatedResult result) {
        this.result = result;
    }

    @Override
    public int hashCode() {
        // Multiplies the base hash by 31 before adding the hash of this class's fields, so two
        // items with the same task fields but different base state, such as another id, normally
        // hash differently; lastTriggeredTime is boxed to Long for hashing.
        return 31 * super.hashCode() + Objects.hashCode(
                companyId,
                progress,
                name,
                command,
                schedulePattern,
                deviceStats,
                iterationTimes,
                lastTriggeredTime,
                result
        );
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Checking the exact class before the cast keeps subclasses unequal and means the cast
        // below cannot throw.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The base state handled by ByteStringPersistable must match before the fields declared
        // here are compared.
        if (!super.equals(obj)) {
            return false;
        }
        final TaskViewItem other = (TaskViewItem) obj;
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(progress, other.progress)
                && Objects.equal(name, other.name)
                && Objects.equal(command, other.command)
                && Objects.equal(schedulePattern, other.schedulePattern)
                && Objects.equal(deviceStats, other.deviceStats)
                && Objects.equal(iterationTimes, other.iterationTimes)
                && Objects.equal(lastTriggeredTime, other.lastTriggeredTime)
                && Objects.equal(result, other.result);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("progress", progress)
                .add("name", name)
                .add("command", command)
                .add("schedulePattern", schedulePattern)
                .add("deviceStats", deviceStats)
                .add("iterationTimes", iterationTimes)
                .add("lastTriggeredTime", lastTriggeredTime)
                .add("result", result)
                .toString();
    }

}
