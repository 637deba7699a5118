/*
 * Immutable holder of three station counts (total, activated and unapproved), set once by the
 * constructor; nothing checks they are consistent or non-negative.
 */
package com.avast.bc.common.model.db;

public class StationCountStats {

    private final int count;
    private final int activated;
    private final int unapproved;


    public StationCountStats(int count, int activated, int unapproved) {
        this.count = count;
        this.activated = activated;
        this.unapproved = unapproved;
    }

    // Station count.
    public int getCount() {
        return count;
    }

    // Activated station count.
    public int getActivated() {
        return activated;
    }

    // Unapproved station count.
    public int getUnapproved() {
        return unapproved;
    }
}
