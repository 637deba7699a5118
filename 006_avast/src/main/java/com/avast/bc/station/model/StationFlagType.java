/*
 * Kinds of flag a StationFlag can carry in its flagType field.
 */
package com.avast.bc.station.model;

public enum StationFlagType {
    CLONED,
    REINSTALLED,
    MIGRATED
}
