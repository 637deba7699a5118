/*
 * Resolution outcomes stored in StationReinstall's reinstallAction field.
 */
package com.avast.bc.station.model;

public enum StationReinstallResolveAction {
    NONE,
    MERGED,
    MERGED_UNINSTALL_PENDING
}
