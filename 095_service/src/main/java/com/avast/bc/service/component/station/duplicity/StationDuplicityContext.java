package com.avast.bc.service.component.station.duplicity;

import com.avast.bc.common.model.db.Station;

/**
 * The StationDuplicityContext class represents station duplicity context
 *
 */
public class StationDuplicityContext {

    /**
     * Defaults to false, so a context built only from the inspected station tells the inspector to
     * try the next stage.
     */
    private boolean     resolvable      = false;
    private Station     stationToInspect       = null;
    /**
     * Stays null unless a stage found an origin. The clone stage's resolve dereferences it, so set
     * it whenever resolvable is true.
     */
    private Station     originStation   = null;

    /**
     * Instantiates a new station duplicity context.
     */
    public StationDuplicityContext() {
    }

    /**
     * Instantiates a new StationDuplicityContext.
     * 
     * @param stationToInspect
     *            the Station which will be inspected for a station duplicity problem
     */
    public StationDuplicityContext(Station stationToInspect) {
        this.stationToInspect = stationToInspect;
    }

    /**
     * Instantiates a new station duplicity context.
     *
     * @param stationToInspect
     *            the Station which will be inspected for a station duplicity problem
     * @param originStation
     *            the origin station from which station was cloned / reinstalled
     * @param resolvable
     *            the resolvable
     */
    public StationDuplicityContext(Station stationToInspect, Station originStation, boolean resolvable) {
        this.resolvable = resolvable;
        this.stationToInspect = stationToInspect;
        this.originStation = originStation;
    }

    /**
     * Checks if is duplicity can be resolved
     *
     * @return true, if is resolvable
     */
    public boolean isResolvable() {
        return resolvable;
    }

    /**
     * Sets the resolvable
     *
     * @param resolvable
     *            the new resolvable
     */
    public void setResolvable(boolean resolvable) {
        this.resolvable = resolvable;
    }

    /**
     * Gets the station to inspect
     *
     * @return the station to inspect
     */
    public Station getStationToInspect() {
        return stationToInspect;
    }

    /**
     * Sets the station to inspect
     *
     * @param stationToInspect
     *            the new station to inspect
     */
    public void setStationToInspect(Station stationToInspect) {
        this.stationToInspect = stationToInspect;
    }

    /**
     * Gets the origin station
     *
     * @return the origin station
     */
    public Station getOriginStation() {
        return originStation;
    }

    /**
     * Sets the origin station
     *
     * @param originStation
     *            the new origin station
     */
    public void setOriginStation(Station originStation) {
        this.originStation = originStation;
    }

}
