/*
 * A mutable JSON model for one infected-item log entry of a device. The controller fills it
 * through ModelMapper, which needs the no-argument constructor and the setters. The id is set
 * explicitly, and the remaining fields are matched by property name against InfectedItem. The
 * annotated constructor lets Jackson build the same object from JSON by property name. Every field
 * uses a boxed type, so any of them can be null when the source lacks a value.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.log.resource;

import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.product.antivirus.model.DetectionSource;
import com.avast.bc.product.antivirus.model.InfectionType;
import com.avast.bc.product.antivirus.model.StationLogType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfectedItemResource {

    /**
     * Shard-aware web form of the log entry's id, not the raw ByteString stored on the source.
     */
    private String id;
    /**
     * Kind of station log entry. Entries produced by the controller come from INFECTION queries.
     */
    private StationLogType logType;
    private Long cargoAck;
    private String infectionName;
    private String fileName;
    private Long detectionTime;
    private ActionType actionType;
    private InfectionType infectionType;
    private DetectionSource detectionSource;
    private Integer errorCode;
    private Boolean delayToReboot;

    /**
     * Used by ModelMapper, which creates the destination first and then calls the setters.
     */
    public DeviceInfectedItemResource() {
    }

    /**
     * Lets Jackson deserialize by JSON property name, so the argument order here does not need to
     * match the JSON field order.
     */
    @JsonCreator
    public DeviceInfectedItemResource(@JsonProperty("id") String id,
                                      @JsonProperty("logType") StationLogType logType,
                                      @JsonProperty("cargoAck") Long cargoAck,
                                      @JsonProperty("infectionName") String infectionName,
                                      @JsonProperty("fileName") String fileName,
                                      @JsonProperty("detectionTime") Long detectionTime,
                                      @JsonProperty("actionType") ActionType actionType,
                                      @JsonProperty("infectionType") InfectionType infectionType,
                                      @JsonProperty("detectionSource") DetectionSource detectionSource,
                                      @JsonProperty("errorCode") Integer errorCode,
                                      @JsonProperty("delayToReboot") Boolean delayToReboot) {
        this.id = id;
        this.logType = logType;
        this.cargoAck = cargoAck;
        this.infectionName = infectionName;
        this.fileName = fileName;
        this.detectionTime = detectionTime;
        this.actionType = actionType;
        this.infectionType = infectionType;
        this.detectionSource = detectionSource;
        this.errorCode = errorCode;
        this.delayToReboot = delayToReboot;
    }

    public String getId() {
        return id;
    }

    /**
     * The target of the controller's explicit id mapping through the shard-aware converter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public StationLogType getLogType() {
        return logType;
    }

    public void setLogType(StationLogType logType) {
        this.logType = logType;
    }

    public Long getCargoAck() {
        return cargoAck;
    }

    public void setCargoAck(Long cargoAck) {
        this.cargoAck = cargoAck;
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

    public void setDetectionTime(Long detectionTime) {
        this.detectionTime = detectionTime;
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
}
