/*
 * Lists the kinds of flag a station can carry.
 */
package com.avast.bc.common.model.db;

public enum StationFlagType {
    CLONED, REINSTALLED, MIGRATED
}
