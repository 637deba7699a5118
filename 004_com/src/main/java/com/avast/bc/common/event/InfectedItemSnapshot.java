/*
 * Mutable value object holding six detection fields copied from an InfectedItem: infection name,
 * file name, detection time, action, infection type and detection source. It is filled either from
 * an item or through the no-argument constructor and setters. equals and hashCode cover all six
 * fields and accept nulls through Guava Objects. equals requires exactly the same runtime class,
 * so a subclass instance is never equal to a base instance.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.stationlog.ActionType;
import com.avast.bc.common.model.db.stationlog.DetectionSource;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.common.model.db.stationlog.InfectionType;
import com.google.common.base.Objects;

/**
 * Snapshot of infected item detection log event.
 */
public class InfectedItemSnapshot {
    private String name;
    private String fileName;
    /**
     * Boxed, so it may be null when the snapshot is built empty.
     */
    private Long detectionTime;
    private ActionType actionType;
    private InfectionType infectionType;
    private DetectionSource detectionSource;

    public InfectedItemSnapshot() {
    }

    /**
     * Each value is read once here, so later reassignment on the item does not reach the snapshot.
     */
    public InfectedItemSnapshot(InfectedItem infectedItem) {
        this.name = infectedItem.getInfectionName();
        this.fileName = infectedItem.getFileName();
        this.detectionTime = infectedItem.getDetectionTime();
        this.actionType = infectedItem.getActionType();
        this.infectionType = infectedItem.getInfectionType();
        this.detectionSource = infectedItem.getDetectionSource();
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

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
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
        // Hashes the same six fields that equals compares, so equal snapshots always share a hash.
        return Objects.hashCode(name, fileName, detectionTime, actionType, infectionType, detectionSource);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // getClass() rather than instanceof keeps equals symmetric between this class and any
        // subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final InfectedItemSnapshot other = (InfectedItemSnapshot) obj;

        // Objects.equal treats two nulls as equal, so partly filled snapshots with matching null
        // fields compare equal.
        return Objects.equal(this.name, other.name)
                && Objects.equal(this.fileName, other.fileName)
                && Objects.equal(this.detectionTime, other.detectionTime)
                && Objects.equal(this.actionType, other.actionType)
                && Objects.equal(this.infectionType, other.infectionType)
                && Objects.equal(this.detectionSource, other.detectionSource);
    }
}
