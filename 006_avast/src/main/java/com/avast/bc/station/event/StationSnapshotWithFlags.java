/*
 * Extends a station snapshot with the flag types and the latest reinstall resolve action that
 * belong to that station. The data constructor receives whole lists that may cover many stations,
 * and it keeps only the entries whose station id matches the given station. StationsApprovedEvent
 * uses it this way to build one snapshot for each approved station. The no-argument constructor
 * and the setters let the object be filled field by field.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationReinstallResolveAction;
import com.avast.bc.station.model.StationSnapshot;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class StationSnapshotWithFlags extends StationSnapshot {

    /**
     * Starts as an empty set, so an object made with the no-argument constructor reports
     * isReinstalled as false.
     */
    private Set<StationFlagType> stationFlags = Sets.newHashSet();
    /**
     * Null when no reinstall record matches the station.
     */
    private StationReinstallResolveAction stationReinstallResolveAction;

    public StationSnapshotWithFlags() {
    }

    public StationSnapshotWithFlags(Station station,
                                    List<StationFlag> stationFlags,
                                    List<StationReinstall> stationReinstalls) {
        super(station);

        setupStationFlag(station, stationFlags);

        setupReinstallAction(station, stationReinstalls);
    }

    /**
     * Sorts the matching reinstalls by reinstall time, newest first, and keeps the first action.
     * For example, records at times 100 and 250 for this station yield the action of the 250
     * record; when nothing matches, the field is left as it was.
     */
    private void setupReinstallAction(Station station, List<StationReinstall> stationReinstalls) {
        stationReinstalls.stream()
                .filter(stationReinstall -> stationReinstall.getStationId().equals(station.getId()))
                .sorted((o1, o2) -> Long.compare(o2.getReinstallTime(), o1.getReinstallTime()))
                .map(StationReinstall::getReinstallAction)
                .findFirst()
                .ifPresent(stationReinstallResolveAction -> this.stationReinstallResolveAction = stationReinstallResolveAction);
    }

    /**
     * Replaces the default set with the flag types of the matching records; two records with the
     * same type collapse into one entry.
     */
    private void setupStationFlag(Station station, List<StationFlag> stationFlags) {
        this.stationFlags = stationFlags.stream()
                .filter(stationFlag -> stationFlag.getStationId().equals(station.getId()))
                .map(StationFlag::getFlagType)
                .collect(Collectors.toSet());
    }


    public Set<StationFlagType> getStationFlags() {
        return stationFlags;
    }

    public void setStationFlags(Set<StationFlagType> stationFlags) {
        this.stationFlags = stationFlags;
    }

    public void setStationReinstallResolveAction(StationReinstallResolveAction stationReinstallResolveAction) {
        this.stationReinstallResolveAction = stationReinstallResolveAction;
    }

    public StationReinstallResolveAction getStationReinstallResolveAction() {
        return stationReinstallResolveAction;
    }

    /**
     * Derived from the flag set, so JsonIgnore keeps it out of the serialized form.
     */
    @JsonIgnore
    public boolean isReinstalled() {
        return stationFlags.contains(StationFlagType.REINSTALLED);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("stationSnapshot", super.toString())
                .add("stationFlags", stationFlags)
                .add("stationReinstallResolveAction", stationReinstallResolveAction)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass also passes this check.
        if (!(obj instanceof StationSnapshotWithFlags)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        StationSnapshotWithFlags that = (StationSnapshotWithFlags) obj;
        return Objects.equals(getStationFlags(), that.getStationFlags()) &&
                getStationReinstallResolveAction() == that.getStationReinstallResolveAction();
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getStationFlags(), getStationReinstallResolveAction());
    }
}
