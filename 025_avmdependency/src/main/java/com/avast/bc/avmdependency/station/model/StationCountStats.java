/*
 * Immutable holder of three station counters (total, activated and unapproved), set once in the
 * constructor and read only through getters.
 */
package com.avast.bc.avmdependency.station.model;

public class StationCountStats {

    private final int count;

    private final int activated;

    private final int unapproved;

    public StationCountStats(int count, int activated, int unapproved) {
        this.count = count;
        this.activated = activated;
        this.unapproved = unapproved;
    }

    public int getCount() {
        return count;
    }

    public int getActivated() {
        return activated;
    }

    public int getUnapproved() {
        return unapproved;
    }

}
