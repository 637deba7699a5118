package com.avast.bc.report.common;

/**
 * Group - like section in tree structure. Each report abacus has to be part of one such group.
 */
public enum ReportGroup {
    /**
     * Abacuses declare one of these in group(), and the registry filters by it.
     */
    DEVICES,
    TASKS,
    PATCHES,
    THREATS
}
