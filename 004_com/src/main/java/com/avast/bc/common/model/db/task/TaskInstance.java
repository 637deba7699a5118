/*
 * Holds one company's configured task instance as a persistable, mutable bean. It carries a name
 * and description, the license feature and command, an optional schedule, opaque meta bytes, two
 * execution timestamps and three state flags. copy() duplicates it through the copy constructor,
 * which also carries the inherited id, version and valid values. equals and hashCode use the same
 * fifteen data fields and also defer to the Persistable base, so two instances match only when the
 * base and every data field agree.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.Size;

/**
 * Entity representing an instance of one particular job.
 *
 */
@Validable
public class TaskInstance extends Persistable implements BelongsToCompany {

    /**
     * Static check that needs no instance: it hands the id to
     * ArgumentAssertion.mustNotBeNullOrEmpty under the label "instanceId", so callers can check an
     * id before building or looking up a TaskInstance.
     */
    public static void checkInstanceId(ByteString instanceId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(instanceId, "instanceId");
    }

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @Size(min = 1, max = 255)
    private String name;

    /**
     * Only an upper bound of 2048 characters, so null and empty descriptions both pass.
     */
    @Size(max = 2048)
    private String description;

    private BCLicenseFeature feature;
    private TaskCommand command;

    private TaskScheduleInterval scheduleInterval;
    private String schedulePattern;
    /**
     * Boxed Long, so an unset schedule bound stays null, unlike timeExecuted and timeStopped,
     * which are primitives that default to 0.
     */
    private Long scheduleFrom;
    private Long scheduleTo;
    private ByteString meta;

    private long timeExecuted;
    private long timeStopped;

    /**
     * Plain flags changed only through their setters; this class does not tie them to each other
     * or to the timestamps.
     */
    private boolean cancelled;
    private boolean running;
    private boolean deleteReq;

    public TaskInstance() {
        super();
    }

    public TaskInstance(final ByteString id, final long version, final boolean valid) {
        super(id, version, valid);
    }

    /**
     * Shallow copy: object fields are copied by reference, so the copy shares companyId, meta,
     * name and the other references with the source. ByteString and String are immutable, so those
     * shared values cannot change under either object.
     */
    public TaskInstance(final TaskInstance other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.name = other.name;
        this.description = other.description;
        this.feature = other.feature;
        this.command = other.command;
        this.scheduleInterval = other.scheduleInterval;
        this.schedulePattern = other.schedulePattern;
        this.scheduleFrom = other.scheduleFrom;
        this.scheduleTo = other.scheduleTo;
        this.meta = other.meta;
        this.timeExecuted = other.timeExecuted;
        this.timeStopped = other.timeStopped;
        this.cancelled = other.cancelled;
        this.running = other.running;
        this.deleteReq = other.deleteReq;
    }

    /**
     * The covariant return type spares callers a cast, and later setter calls on the copy leave
     * the original's fields untouched.
     */
    @Override
    public TaskInstance copy() {
        return new TaskInstance(this);
    }

    @Override
    public ByteString getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public BCLicenseFeature getFeature() {
        return this.feature;
    }

    public void setFeature(BCLicenseFeature feature) {
        this.feature = feature;
    }

    public TaskCommand getCommand() {
        return this.command;
    }

    public void setCommand(TaskCommand command) {
        this.command = command;
    }

    public TaskScheduleInterval getScheduleInterval() {
        return this.scheduleInterval;
    }

    public void setScheduleInterval(final TaskScheduleInterval scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public String getSchedulePattern() {
        return this.schedulePattern;
    }

    public void setSchedulePattern(final String schedulePattern) {
        this.schedulePattern = schedulePattern;
    }

    public Long getScheduleFrom() {
        return this.scheduleFrom;
    }

    public void setScheduleFrom(final Long scheduleFrom) {
        this.scheduleFrom = scheduleFrom;
    }

    public Long getScheduleTo() {
        return this.scheduleTo;
    }

    public void setScheduleTo(final Long scheduleTo) {
        this.scheduleTo = scheduleTo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getTimeExecuted() {
        return this.timeExecuted;
    }

    public void setTimeExecuted(final long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeStopped() {
        return this.timeStopped;
    }

    public void setTimeStopped(final long timeStopped) {
        this.timeStopped = timeStopped;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }

    public boolean isDeleteReq() {
        return this.deleteReq;
    }

    public void setDeleteReq(final boolean deleteReq) {
        this.deleteReq = deleteReq;
    }

    public ByteString getMeta() {
        return this.meta;
    }

    public void setMeta(final ByteString meta) {
        this.meta = meta;
    }

    /**
     * Starts from the base-class hash, then mixes in Guava's Objects.hashCode over the same
     * fifteen fields that equals compares, which keeps the two consistent. Primitives are boxed
     * for the varargs call, and argument order changes the result, so a new field must be added
     * both here and in equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, name, description, feature, command, scheduleInterval,
                schedulePattern, scheduleFrom, scheduleTo, meta, timeExecuted, timeStopped,
                cancelled, running, deleteReq);
        return result;
    }

    /**
     * Comparing getClass rather than using instanceof means a subclass object never equals a
     * TaskInstance, which keeps equality symmetric; super.equals must pass before any field is
     * checked.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final TaskInstance other = (TaskInstance) obj;
        // Guava's Objects.equal boxes the primitives and counts two nulls as equal. Two instances
        // identical except that only one has running true are unequal, while two whose
        // scheduleFrom is null on both sides match.
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(name, other.name)
                && Objects.equal(description, other.description)
                && Objects.equal(feature, other.feature)
                && Objects.equal(command, other.command)
                && Objects.equal(scheduleInterval, other.scheduleInterval)
                && Objects.equal(schedulePattern, other.schedulePattern)
                && Objects.equal(scheduleFrom, other.scheduleFrom)
                && Objects.equal(scheduleTo, other.scheduleTo)
                && Objects.equal(meta, other.meta)
                && Objects.equal(timeExecuted, other.timeExecuted)
                && Objects.equal(timeStopped, other.timeStopped)
                && Objects.equal(cancelled, other.cancelled)
                && Objects.equal(running, other.running)
                && Objects.equal(deleteReq, other.deleteReq);
    }

    @Override
    public String toString() {
        // Lists only the fifteen data fields; the inherited id, version and valid values do not
        // appear in the output.
        return Objects.toStringHelper(this)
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
