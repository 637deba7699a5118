/*
 * Models one task owned by a company: its name, license feature, command, schedule window, opaque
 * meta payload, last execute and stop times and three state flags. getProgress derives a
 * TaskProgress from the running and cancelled flags and the schedule bounds compared against the
 * current clock, so its answer can change over time without any field changing. The copy
 * constructor, copy, equals and hashCode each cover all fields, and equals and hashCode also
 * include the inherited state. checkInstanceId is a static argument check on an instance id.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.Size;

/**
 * Holds general information about a task and its instance.
 */
@Validable
public class TaskInstance extends ByteStringPersistable implements BelongsToCompany {

    /**
     * a company which owns the task
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * Validation rejects a null-free name shorter than 1 or longer than 255 characters.
     */
    @Size(min = 1, max = 255)
    private String name;

    /**
     * Only an upper bound, so an empty description passes validation.
     */
    @Size(max = 2048)
    private String description;

    private BCLicenseFeature feature;

    private TaskCommand command;

    /**
     * scheduleFrom and scheduleTo are boxed Longs so they can be null; getProgress treats null as
     * no bound on that side.
     */
    private TaskScheduleInterval scheduleInterval;
    private String schedulePattern;
    private Long scheduleFrom;
    private Long scheduleTo;

    /**
     * Opaque bytes carried with the task; this class only stores and compares them.
     */
    private ByteString meta;

    /**
     * Last execution of the task
     */
    private long timeExecuted;

    /**
     * Last stop of the task.
     */
    private long timeStopped;

    /**
     * Is this task cancelled?
     */
    private boolean cancelled;

    /**
     * Is this task running?
     */
    private boolean running;

    /**
     * Is this task instance marked for deletion?
     */
    private boolean deleteReq;

    /**
     * Fails through ArgumentAssertion when the id is null or empty, before any lookup by instance
     * id.
     */
    public static void checkInstanceId(ByteString instanceId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(instanceId, "instanceId");
    }

    public TaskInstance() {
    }

    /**
     * Lets a caller set identity directly and fill the other fields through setters.
     */
    public TaskInstance(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies identity and all fifteen fields by reference.
     */
    public TaskInstance(TaskInstance src) {
        super(src.id, src.version, src.valid);
        this.companyId = src.companyId;
        this.name = src.name;
        this.description = src.description;
        this.feature = src.feature;
        this.command = src.command;
        this.scheduleInterval = src.scheduleInterval;
        this.schedulePattern = src.schedulePattern;
        this.scheduleFrom = src.scheduleFrom;
        this.scheduleTo = src.scheduleTo;
        this.meta = src.meta;
        this.timeExecuted = src.timeExecuted;
        this.timeStopped = src.timeStopped;
        this.cancelled = src.cancelled;
        this.running = src.running;
        this.deleteReq = src.deleteReq;
    }

    /**
     * Delegates to the copy constructor, so any new field must be copied there or copies will
     * differ from the original.
     */
    @Override
    public TaskInstance copy() {
        return new TaskInstance(this);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

    public TaskCommand getCommand() {
        return command;
    }

    public void setCommand(TaskCommand command) {
        this.command = command;
    }

    public TaskScheduleInterval getScheduleInterval() {
        return scheduleInterval;
    }

    public void setScheduleInterval(TaskScheduleInterval scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public String getSchedulePattern() {
        return schedulePattern;
    }

    public void setSchedulePattern(String schedulePattern) {
        this.schedulePattern = schedulePattern;
    }

    /**
     * Date to start execution of the task in msecs from Jan 1, 1970.
     * It may be set explicitly by the user or can stay null that should be regarded as start from now.
     */
    public Long getScheduleFrom() {
        return scheduleFrom;
    }

    public void setScheduleFrom(Long scheduleFrom) {
        this.scheduleFrom = scheduleFrom;
    }

    /**
     * Date where is expected end of the task in msecs from Jan 1, 1970.
     * Null should be regarded as never ending task.
     */
    public Long getScheduleTo() {
        return scheduleTo;
    }

    public void setScheduleTo(Long scheduleTo) {
        this.scheduleTo = scheduleTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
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

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isDeleteReq() {
        return deleteReq;
    }

    public void setDeleteReq(boolean deleteReq) {
        this.deleteReq = deleteReq;
    }

    public ByteString getMeta() {
        return meta;
    }

    public void setMeta(ByteString meta) {
        this.meta = meta;
    }

    /**
     * Checks the flags before the schedule, so a stopped or finished task never reads the clock.
     */
    public TaskProgress getProgress() {
        // Not running: cancelled gives STOPPED, otherwise DONE, whatever the schedule says.
        if (!isRunning()) {
            if (isCancelled()) {
                return TaskProgress.STOPPED;
            }
            return TaskProgress.DONE;
        }
        // Running but cancelled gives STOPPING, the state between a stop request and the stop.
        if (isCancelled()) {
            return TaskProgress.STOPPING;
        }

        // The clock is read once, so both schedule checks use the same instant.
        long now = System.currentTimeMillis();
        // The end bound is checked before the start, so with now 1000, scheduleFrom 2000 and
        // scheduleTo 500 the result is DONE, not SCHEDULED.
        if (scheduleTo != null && scheduleTo < now) {
            return TaskProgress.DONE;
        } else if (scheduleFrom != null && scheduleFrom > now) {
            return TaskProgress.SCHEDULED;
        } else {
            return TaskProgress.RUNNING;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, after mixing in the base hash with a
        // factor of 31.
        return 31 * super.hashCode() + Objects.hashCode(
                companyId, name, description, feature, command, scheduleInterval, schedulePattern,
                scheduleFrom, scheduleTo, meta, timeExecuted, timeStopped, cancelled, running, deleteReq
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass means a subclass with identical fields is never equal to a TaskInstance.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        TaskInstance other = (TaskInstance) obj;
        // Objects.equal tolerates null strings, ids and schedule bounds; primitives are boxed and
        // compared by value.
        return Objects.equal(companyId, other.companyId) && Objects.equal(name, other.name) &&
                Objects.equal(description, other.description) && Objects.equal(feature, other.feature) &&
                Objects.equal(command, other.command) && Objects.equal(scheduleInterval, other.scheduleInterval) &&
                Objects.equal(schedulePattern, other.schedulePattern) && Objects.equal(scheduleFrom, other.scheduleFrom) &&
                Objects.equal(scheduleTo, other.scheduleTo) && Objects.equal(meta, other.meta) &&
                Objects.equal(timeExecuted, other.timeExecuted) && Objects.equal(timeStopped, other.timeStopped) &&
                Objects.equal(cancelled, other.cancelled) && Objects.equal(running, other.running) && Objects.equal(deleteReq, other.deleteReq);
    }

    /**
     * Lists all fifteen fields, including meta and description, but not the inherited identity.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("name", name)
                .add("description", description)
                .add("feature", feature)
                .add("command", command)
                .add("scheduleInterval", scheduleInterval)
                .add("schedulePattern", schedulePattern)
                .add("scheduleFrom", scheduleFrom)
                .add("scheduleTo", scheduleTo)
                .add("meta", meta)
                .add("timeExecuted", timeExecuted)
                .add("timeStopped", timeStopped)
                .add("cancelled", cancelled)
                .add("running", running)
                .add("deleteReq", deleteReq)
                .toString();
    }
}
