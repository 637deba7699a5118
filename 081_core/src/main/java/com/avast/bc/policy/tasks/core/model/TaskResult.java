/*
 * Persistable record of one task's outcome on one station, linked to a company, a station and a
 * task instance. Objects come from the no-arg constructor plus setters, from the copy constructor
 * (which also carries the superclass id, version and valid flag), or from Builder, which sets only
 * this class's own fields. equals and hashCode cover the same eleven fields plus whatever the
 * superclass contributes, so two results match only when every field agrees.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

/**
 * Representation of one task result.
 *
 */
@Validable
public class TaskResult extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskId;
    /**
     * Primitive fields default to 0 or false when never set, and Builder leaves them at that
     * default when it is handed null.
     */
    private long cargoAck;
    private boolean complete;
    private long timeExecuted;
    private long timeFinished;
    /**
     * status, warningFlag and meta stay null until set; both equals and hashCode handle the null
     * case.
     */
    private TaskFinalStatus status;
    private TaskFinalStatusWarningFlag warningFlag;
    private int type;
    private ByteString meta;

    public TaskResult() {
        super();
    }

    /**
     * Field-by-field copy that also passes id, version and valid to the superclass, so the copy
     * equals the original; object fields such as meta are shared references rather than
     * duplicates.
     */
    public TaskResult(final TaskResult other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.stationId = other.stationId;
        this.taskId = other.taskId;
        this.cargoAck = other.cargoAck;
        this.complete = other.complete;
        this.timeExecuted = other.timeExecuted;
        this.timeFinished = other.timeFinished;
        this.status = other.status;
        this.type = other.type;
        this.meta = other.meta;
        this.warningFlag = other.warningFlag;
    }

    /**
     * Unlike the copy constructor, this one runs only the implicit no-arg superclass constructor,
     * so id, version and valid are left as that constructor sets them.
     */
    private TaskResult(final Builder builder) {
        this.companyId = builder.companyId;
        this.stationId = builder.stationId;
        this.taskId = builder.taskId;
        this.cargoAck = builder.cargoAck;
        this.complete = builder.complete;
        this.timeExecuted = builder.timeExecuted;
        this.timeFinished = builder.timeFinished;
        this.status = builder.status;
        this.type = builder.type;
        this.meta = builder.meta;
        this.warningFlag = builder.warningFlag;
    }

    /**
     * Overrides the superclass copy() with a covariant TaskResult return, delegating to the copy
     * constructor.
     */
    @Override
    public TaskResult copy() {
        return new TaskResult(this);
    }

    @Override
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

    public long getCargoAck() {
        return cargoAck;
    }

    public void setCargoAck(long cargoAck) {
        this.cargoAck = cargoAck;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public ByteString getTaskId() {
        return taskId;
    }

    public void setTaskId(ByteString taskId) {
        this.taskId = taskId;
    }

    public long getTimeExecuted() {
        return timeExecuted;
    }

    public void setTimeExecuted(long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(long timeFinished) {
        this.timeFinished = timeFinished;
    }

    public TaskFinalStatus getStatus() {
        return status;
    }

    public void setStatus(TaskFinalStatus status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ByteString getMeta() {
        return meta;
    }

    public void setMeta(ByteString meta) {
        this.meta = meta;
    }

    public TaskFinalStatusWarningFlag getWarningFlag() {
        return warningFlag;
    }

    public void setWarningFlag(TaskFinalStatusWarningFlag warningFlag) {
        this.warningFlag = warningFlag;
    }

    /**
     * Comparing getClass() rather than using instanceof means a subclass instance never equals a
     * TaskResult, and super.equals runs before the field checks, so whatever the superclass
     * compares must match first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        TaskResult that = (TaskResult) o;

        // Cheap primitive comparisons come first; the ByteString fields use null-aware equals,
        // where two nulls count as equal, and status and warningFlag are compared by identity.
        if (cargoAck != that.cargoAck) {
            return false;
        }
        if (complete != that.complete) {
            return false;
        }
        if (timeExecuted != that.timeExecuted) {
            return false;
        }
        if (timeFinished != that.timeFinished) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        if (companyId != null ? !companyId.equals(that.companyId) : that.companyId != null) {
            return false;
        }
        if (meta != null ? !meta.equals(that.meta) : that.meta != null) {
            return false;
        }
        if (stationId != null ? !stationId.equals(that.stationId) : that.stationId != null) {
            return false;
        }
        if (status != that.status) {
            return false;
        }
        if (taskId != null ? !taskId.equals(that.taskId) : that.taskId != null) {
            return false;
        }
        return warningFlag == that.warningFlag;

    }

    /**
     * A 31-multiplier fold seeded with super.hashCode(), over the same fields equals compares, so
     * equal results hash alike; because setters change these fields, a result should not be
     * mutated while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (stationId != null ? stationId.hashCode() : 0);
        result = 31 * result + (taskId != null ? taskId.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half onto its low half; for
        // example cargoAck 0x100000005 gives 5 ^ 1 = 4.
        result = 31 * result + (int) (cargoAck ^ (cargoAck >>> 32));
        result = 31 * result + (complete ? 1 : 0);
        result = 31 * result + (int) (timeExecuted ^ (timeExecuted >>> 32));
        result = 31 * result + (int) (timeFinished ^ (timeFinished >>> 32));
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (warningFlag != null ? warningFlag.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (meta != null ? meta.hashCode() : 0);
        return result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Staging object for TaskResult in which each with-method ignores null, so a field keeps its
     * earlier value or its default: withStatus(s).withStatus(null) still builds with status s, and
     * withCargoAck(null) leaves cargoAck at 0.
     */
    public static class Builder {

        private ByteString companyId;
        private ByteString stationId;
        private ByteString taskId;
        private long cargoAck;
        private boolean complete;
        private long timeExecuted;
        private long timeFinished;
        private TaskFinalStatus status;
        private TaskFinalStatusWarningFlag warningFlag;
        private int type;
        private ByteString meta;

        public Builder withCompanyId(ByteString companyId) {
            if (companyId != null) {
                this.companyId = companyId;
            }
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            if (stationId != null) {
                this.stationId = stationId;
            }
            return this;
        }

        public Builder withTaskId(ByteString taskId) {
            if (taskId != null) {
                this.taskId = taskId;
            }
            return this;
        }

        /**
         * Numeric and boolean with-methods take boxed types so that null can mean "not given"; a
         * non-null value is unboxed into the primitive field.
         */
        public Builder withCargoAck(Long cargoAck) {
            if (cargoAck != null) {
                this.cargoAck = cargoAck;
            }
            return this;
        }

        public Builder withComplete(Boolean complete) {
            if (complete != null) {
                this.complete = complete;
            }
            return this;
        }

        public Builder withTimeExecuted(Long timeExecuted) {
            if (timeExecuted != null) {
                this.timeExecuted = timeExecuted;
            }
            return this;
        }

        public Builder withTimeFinished(Long timeFinished) {
            if (timeFinished != null) {
                this.timeFinished = timeFinished;
            }
            return this;
        }

        public Builder withStatus(TaskFinalStatus status) {
            if (status != null) {
                this.status = status;
            }
            return this;
        }

        public Builder withWarningFlag(TaskFinalStatusWarningFlag warningFlag) {
            if (warningFlag != null) {
                this.warningFlag = warningFlag;
            }
            return this;
        }

        public Builder withType(Integer type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        public Builder withMeta(ByteString meta) {
            if (meta != null) {
                this.meta = meta;
            }
            return this;
        }

        /**
         * Each call creates a new TaskResult from the builder's current values, so one builder can
         * produce several results.
         */
        public TaskResult build() {
            return new TaskResult(this);
        }

    }

}
