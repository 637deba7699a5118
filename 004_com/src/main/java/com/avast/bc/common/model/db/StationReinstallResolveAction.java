package com.avast.bc.common.model.db;

/**
 * Outcome stored in StationReinstall.reinstallAction. A null action there is distinct from NONE.
 */
public enum StationReinstallResolveAction {
    /** Reinstall situation was not resolved. */
    NONE,
    /** Two stations were merged. */
    MERGED,
    /** Reinstall situation was resolved by deletion. */
    DELETED
}
