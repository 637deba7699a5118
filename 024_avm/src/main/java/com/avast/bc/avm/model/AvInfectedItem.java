/*
 * Mutable record of one infected item, classified by the four nested enums. It has only the
 * implicit no-argument constructor, so every field starts null and is filled through its setter.
 * Nothing is validated, and no equals or hashCode is defined, so instances compare by identity.
 */
package com.avast.bc.avm.model;

public class AvInfectedItem {

    /**
     * LogType
     */
    public enum LogType {
        /**
         * LogType has a single constant, so any non-null logType is INFECTION.
         */
        INFECTION
    }

    /**
     * Action
     */
    public enum ActionType {
        /**
         * Constant order fixes ordinal() and compareTo results; reordering or inserting constants
         * changes any stored or compared ordinals.
         */
        CHEST,
        DELETE,
        REPAIR,
        AUTOFIX,
        NONE,
        BLOCKED
    }

    /**
     * Infection type
     */
    public enum InfectionType {
        ERROR,
        PUP,
        SUSPICIOUS,
        MALWARE
    }

    /**
     * Detection source
     */
    public enum DetectionSource {
        /**
         * Lookups by name through valueOf must match these constant names exactly, including case.
         */
        SCAN_TASK,
        SHIELD_EMAIL,
        SHIELD_INST_MESS,
        SHIELD_P2P,
        SHIELD_NETWORK,
        SHIELD_FILESYSTEM,
        SHIELD_WEB,
        SHIELD_SCRIPT,
        SHIELD_ANTISPAM,
        SHIELD_BEHAVIOR,
        SHIELD_EXCHANGE,
        SHIELD_SHAREPOINT,
        SHIELD_FIREWALL,
        SHIELD_WEBREP,
        SHIELD_AUTOSANDBOX,
        SHIELD_ANTIRANSOMWARE
    }

    /**
     * Detection ID
     */
    private String id;

    /**
     * Log type
     */
    private LogType logType;

    /**
     * Infection name
     */
    private String infectionName;

    /**
     * Name of the infected file
     */
    private String fileName;

    /**
     * Time of detection
     */
    private Long detectionTime;

    /**
     * Action performed on the infected file
     */
    private ActionType actionType;

    /**
     * Infection type
     */
    private InfectionType infectionType;

    /**
     * Infection source
     */
    private DetectionSource detectionSource;

    /**
     * Error code if an error was detected
     */
    private Integer errorCode;

    /**
     * Delay to reboot or not
     */
    private Boolean delayToReboot;

    /**
     * The id is a free-form string with no format check.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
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

    /**
     * Returns the boxed field, which is null until setDetectionTime is called; unboxing it to long
     * then throws NullPointerException.
     */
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

    /**
     * Null when no error code was set, so callers must check it before unboxing.
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The Boolean wrapper allows three states: null when never set, otherwise true or false.
     */
    public Boolean getDelayToReboot() {
        return delayToReboot;
    }

    public void setDelayToReboot(Boolean delayToReboot) {
        this.delayToReboot = delayToReboot;
    }
}
