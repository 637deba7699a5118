/*
 * Holds one infection detection reported by a station: what was found, in which file, when, how it
 * was detected, what action was taken, and an optional link to a task instance. It extends
 * StationLog, and every constructor sets the log type to INFECTION. Instances come from four
 * routes: the no-argument constructor plus setters, the three-argument constructor, the copy
 * constructor used by copy(), or the nested Builder, whose build() passes itself to the Builder
 * constructor.
 */
package com.avast.bc.product.antivirus.model;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

public class InfectedItem extends StationLog {
    /**
     * Declared as a foreign reference to TaskInstance through the persistence annotation. Nothing
     * in this class requires it to be set.
     */
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskInstanceId;
    private String infectionName;
    private String fileName;
    /**
     * Boxed, like the other optional fields, so null means the value was never set rather than
     * zero or false.
     */
    private Long detectionTime;
    private ActionType actionType;
    private InfectionType infectionType;
    private DetectionSource detectionSource;
    /**
     * Error code and reboot flag live only here; InfectedItemSnapshot does not copy them.
     */
    private Integer errorCode;
    private Boolean delayToReboot;

    /**
     * Leaves company, station and cargo acknowledgement null, so they must be filled through the
     * inherited setters when needed.
     */
    public InfectedItem() {
        super(StationLogType.INFECTION);
    }

    public InfectedItem(ByteString companyId, ByteString stationId, Long cargoAck) {
        super(StationLogType.INFECTION, companyId, stationId, cargoAck);
    }

    /**
     * The StationLog copy constructor first carries over id, version, valid and the station
     * fields. Every field here is then shared by reference, which is harmless because ByteString,
     * String, the boxed numbers and the enums are all immutable.
     */
    public InfectedItem(InfectedItem other) {
        super(other);
        taskInstanceId = other.taskInstanceId;
        infectionName = other.infectionName;
        fileName = other.fileName;
        detectionTime = other.detectionTime;
        actionType = other.actionType;
        infectionType = other.infectionType;
        detectionSource = other.detectionSource;
        errorCode = other.errorCode;
        delayToReboot = other.delayToReboot;
    }

    public InfectedItem(Builder builder) {
        // Delegates so that StationLog receives company, station and cargo acknowledgement. Unlike
        // the copy constructor, this path sets no id, version or valid.
        this(builder.companyId, builder.stationId, builder.cargoAck);
        taskInstanceId = builder.taskInstanceId;
        infectionName = builder.infectionName;
        fileName = builder.fileName;
        detectionTime = builder.detectionTime;
        actionType = builder.actionType;
        infectionType = builder.infectionType;
        detectionSource = builder.detectionSource;
        errorCode = builder.errorCode;
        delayToReboot = builder.delayToReboot;
    }

    /**
     * Overrides StationLog.copy with the covariant type so the copy keeps the infection fields.
     * The inherited version would build a plain StationLog without them.
     */
    @Override
    public InfectedItem copy() {
        return new InfectedItem(this);
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    /**
     * True only when detectionSource is SCAN_TASK. A null source gives false.
     */
    public boolean isRevealedByTask() {
        return detectionSource == DetectionSource.SCAN_TASK;
    }

    /**
     * Defined as the negation of isRevealedByTask, so any source other than SCAN_TASK, including
     * null, counts as shield. Any DetectionSource value added later also lands here.
     */
    public boolean isRevealedByShield() {
        return !isRevealedByTask();
    }

    public void setTaskInstanceId(ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getInfectionName() {
        return infectionName;
    }

    public void setInfectionName(String infectionName) {
        this.infectionName = infectionName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getDetectionTime() {
        return detectionTime;
    }

    public void setDetectionTime(Long timestamp) {
        this.detectionTime = timestamp;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public InfectionType getInfectionType() {
        return infectionType;
    }

    public void setInfectionType(InfectionType infectionType) {
        this.infectionType = infectionType;
    }

    public DetectionSource getDetectionSource() {
        return detectionSource;
    }

    public void setDetectionSource(DetectionSource detectionSource) {
        this.detectionSource = detectionSource;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Boolean getDelayToReboot() {
        return delayToReboot;
    }

    public void setDelayToReboot(Boolean delayToReboot) {
        this.delayToReboot = delayToReboot;
    }

    /**
     * Entry point for the fluent Builder. Each call returns a fresh builder with every field null.
     */
    public static Builder newInfectedItem() {
        return new Builder();
    }

    /**
     * Mutable and reusable: build() reads the current field values each time. Calling it twice
     * yields two separate items with the same content, and fields never set stay null in the
     * result.
     */
    public static class Builder {
        private ByteString companyId;
        private ByteString stationId;
        private Long cargoAck;
        private ByteString taskInstanceId;
        private String infectionName;
        private String fileName;
        private Long detectionTime;
        private ActionType actionType;
        private InfectionType infectionType;
        private DetectionSource detectionSource;
        private Integer errorCode;
        private Boolean delayToReboot;

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withStationId(ByteString stationId) {
            this.stationId = stationId;
            return this;
        }

        public Builder withCargoAck(Long cargoAck) {
            this.cargoAck = cargoAck;
            return this;
        }

        public Builder withTaskInstanceId(ByteString taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
            return this;
        }

        public Builder withInfectionName(String infectionName) {
            this.infectionName = infectionName;
            return this;
        }

        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDetectionTime(Long detectionTime) {
            this.detectionTime = detectionTime;
            return this;
        }

        public Builder withActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder withInfectionType(InfectionType infectionType) {
            this.infectionType = infectionType;
            return this;
        }

        public Builder withDetectionSource(DetectionSource detectionSource) {
            this.detectionSource = detectionSource;
            return this;
        }

        public Builder withErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withDelayToReboot(Boolean delayToReboot) {
            this.delayToReboot = delayToReboot;
            return this;
        }

        public InfectedItem build() {
            return new InfectedItem(this);
        }
    }
}
