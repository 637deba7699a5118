/*
 * Result of ordering an installed version against a released one; only OBSOLETE counts as not up
 * to date.
 */
package com.avast.bc.releaseinfo.model;

public enum ReleaseInfoEquality {
    EQUAL(true), OBSOLETE(false), NEWER(true);

    private boolean upToDate;

    ReleaseInfoEquality(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

}
