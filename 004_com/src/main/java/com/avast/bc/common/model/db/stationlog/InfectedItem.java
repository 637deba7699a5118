/*
 * Models an infection log entry for a station: StationLog's company, station and cargoAck, plus
 * what was found, in which file, when, by which source and what action followed. It can be made
 * three ways: through constructors and setters, through the Builder from newInfectedItem, or by
 * copy. Copy goes through StationLog's copy constructor, so id, version and valid carry over.
 * Every path sets the log type to INFECTION. isRevealedByTask and isRevealedByShield split items
 * by detectionSource alone.
 */
package com.avast.bc.common.model.db.stationlog;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.db.task.TaskInstance;
import com.google.protobuf.ByteString;

public class InfectedItem extends StationLog {

    /**
     * Even the no-argument form fixes the log type, while company, station and cargoAck stay null.
     */
    public InfectedItem() {
        super(StationLogType.INFECTION);
    }

    public InfectedItem(ByteString companyId, ByteString stationId, Long cargoAck) {
        super(StationLogType.INFECTION, companyId, stationId, cargoAck);
    }

    /**
     * Id of a TaskInstance, which the annotation marks as a reference to that class.
     */
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskInstanceId;

    private String infectionName;

    private String fileName;

    private Long detectionTime;

    private ActionType actionType;

    private InfectionType infectionType;

    private DetectionSource detectionSource;

    private Integer errorCode;

    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set.
     */
    private Boolean delayToReboot;

    /**
     * Copies every field of this class after super has copied the StationLog ones. A field added
     * to this class must also be added here and to Builder, or copies and built items will
     * silently drop it.
     */
    public InfectedItem(InfectedItem infectedItem) {
        super(infectedItem);
        this.taskInstanceId = infectedItem.taskInstanceId;
        this.infectionName = infectedItem.infectionName;
        this.fileName = infectedItem.fileName;
        this.detectionTime = infectedItem.detectionTime;
        this.actionType = infectedItem.actionType;
        this.infectionType = infectedItem.infectionType;
        this.detectionSource = infectedItem.detectionSource;
        this.errorCode = infectedItem.errorCode;
        this.delayToReboot = infectedItem.delayToReboot;
    }

    /**
     * Overrides StationLog.copy so callers get an InfectedItem, not a plain StationLog.
     */
    @Override
    public InfectedItem copy() {
        return new InfectedItem(this);
    }

    /**
     * Goes through the three-argument constructor, so a built item gets the INFECTION type, while
     * Persistable's fields are left to its no-argument constructor. Any Builder field left unset
     * stays null here.
     */
    public InfectedItem(Builder builder) {
        this(builder.companyId, builder.stationId, builder.cargoAck);
        this.taskInstanceId = builder.taskInstanceId;
        this.infectionName = builder.infectionName;
        this.fileName = builder.fileName;
        this.detectionTime = builder.detectionTime;
        this.actionType = builder.actionType;
        this.infectionType = builder.infectionType;
        this.detectionSource = builder.detectionSource;
        this.errorCode = builder.errorCode;
        this.delayToReboot = builder.delayToReboot;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    /**
     * True only for SCAN_TASK; a null detectionSource gives false.
     */
    public boolean isRevealedByTask() {
        return detectionSource == DetectionSource.SCAN_TASK;
    }

    /**
     * Plain negation of isRevealedByTask, so every non-scan source, and also a null
     * detectionSource, counts as a shield detection.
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
     * Starts a fresh Builder; each with call returns the same builder, so calls can be chained
     * before build.
     */
    public static Builder newInfectedItem() {
        return new Builder();
    }

    /**
     * Holds values until build. One builder can be reused, and each build makes a new InfectedItem
     * from the builder's current values; all of those values are immutable types, so items built
     * this way don't affect each other.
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

        /**
         * No field is checked here, so a missing company, station or detection value reaches the
         * item as null.
         */
        public InfectedItem build() {
            return new InfectedItem(this);
        }
    }

}
