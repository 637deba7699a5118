/*
 * Captures the descriptive part of an infection detection as a mutable value object whose equality
 * covers six fields. It is built either from an InfectedItem, keeping name, file, time, action,
 * type and source, or by copying another snapshot, and setters can change it afterwards. Station,
 * company, task link, error code and reboot flag are not carried, so detections that differ only
 * in those compare equal.
 */
package com.avast.bc.product.antivirus.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class InfectedItemSnapshot {
    private String name;
    private String fileName;
    private Long detectionTime;
    private ActionType actionType;
    private InfectionType infectionType;
    private DetectionSource detectionSource;

    public InfectedItemSnapshot() {
    }

    public InfectedItemSnapshot(InfectedItemSnapshot other) {
        name = other.name;
        fileName = other.fileName;
        detectionTime = other.detectionTime;
        actionType = other.actionType;
        infectionType = other.infectionType;
        detectionSource = other.detectionSource;
    }

    /**
     * Maps the item's infectionName to name. The other five fields keep their names.
     */
    public InfectedItemSnapshot(InfectedItem infectedItem) {
        name = infectedItem.getInfectionName();
        fileName = infectedItem.getFileName();
        detectionTime = infectedItem.getDetectionTime();
        actionType = infectedItem.getActionType();
        infectionType = infectedItem.getInfectionType();
        detectionSource = infectedItem.getDetectionSource();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Prints every field, including null ones, through Guava's toStringHelper.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("fileName", fileName)
                .add("detectionTime", detectionTime)
                .add("actionType", actionType)
                .add("infectionType", infectionType)
                .add("detectionSource", detectionSource)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two consistent. A
        // snapshot stored as a hash key must not be changed through its setters while stored.
        return Objects.hashCode(name, fileName, detectionTime, actionType, infectionType, detectionSource);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // snapshot.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InfectedItemSnapshot other = (InfectedItemSnapshot) obj;
        // Compares field by field with null-safe equality, so two snapshots whose fields are all
        // null are equal.
        return Objects.equal(name, other.name) &&
                Objects.equal(fileName, other.fileName) &&
                Objects.equal(detectionTime, other.detectionTime) &&
                Objects.equal(actionType, other.actionType) &&
                Objects.equal(infectionType, other.infectionType) &&
                Objects.equal(detectionSource, other.detectionSource);
    }
}
