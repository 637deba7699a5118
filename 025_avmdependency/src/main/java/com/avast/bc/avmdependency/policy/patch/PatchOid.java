/*
 * Holds the dotted OID strings for patch policy settings, built with _OID so that each child
 * extends its parent's string. The top-level nodes sit under "2": mode is 2.1, approvals 2.2, scan
 * options 2.3, schedulers 2.5 and retention 2.6. Constants whose names start with an underscore
 * hold only a relative path with no "2" root, so a full OID needs a schedule node joined in front
 * of them. Static fields are set in the order they are written, so each constant must come after
 * the parent it reads.
 */
package com.avast.bc.avmdependency.policy.patch;

/**
 * OIDs collection used in Patch settings impl.
 */
final class PatchOid {

    // Patch Mode
    final static String OID_PATCH_MODE_PATCH = _OID("2", "1");
    /**
     * The three patch modes are 2.1.1 for scan only, 2.1.2 for patch immediately and 2.1.3 for
     * patch.
     */
    final static String OID_PATCH_MODE_PATCH_SCAN_ONLY = _OID(OID_PATCH_MODE_PATCH, "1");
    final static String OID_PATCH_MODE_PATCH_PATCH_IMMEDIATELY = _OID(OID_PATCH_MODE_PATCH, "2");
    final static String OID_PATCH_MODE_PATCH_PATCH = _OID(OID_PATCH_MODE_PATCH, "3");

    // Patch Approvals node
    final static String OID_PATCH_APPROVALS = _OID("2", "2");
    // Approved patches
    final static String OID_PATCH_APPROVALS_APPROVE = _OID(OID_PATCH_APPROVALS, "1");
    // Declined patches
    final static String OID_PATCH_APPROVALS_DECLINE = _OID(OID_PATCH_APPROVALS, "2");

    // Scan Options node
    final static String OID_PATCH_SCAN_OPTIONS = _OID("2", "3");
    // Included vendors
    final static String OID_PATCH_SCAN_OPTIONS_INCLUDED_VENDORS = _OID(OID_PATCH_SCAN_OPTIONS, "1");
    // Excluded vendors
    final static String OID_PATCH_SCAN_OPTIONS_EXCLUDED_VENDORS = _OID(OID_PATCH_SCAN_OPTIONS, "2");
    //Scan mode Regular
    final static String OID_PATCH_SCAN_OPTIONS_SCAN_MODE_REGULAR = _OID(OID_PATCH_SCAN_OPTIONS, "3");
    //Scan mode Pre-deployment
    final static String OID_PATCH_SCAN_OPTIONS_SCAN_MODE_PRE_DEPLOYMENT = _OID(OID_PATCH_SCAN_OPTIONS, "4");

    // Scheduling node
    final static String OID_PATCH_SCHEDULERS = _OID("2", "5");
    final static String OID_PATCH_SCHEDULERS_GENERAL = _OID(OID_PATCH_SCHEDULERS, "1");
    // frequency section definition
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ = _OID(OID_PATCH_SCHEDULERS_GENERAL, "1");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ_DAILY = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ, "1");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ_WEEKLY = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ, "2");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ_MONTHLY = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_FREQ, "3");
    //weekDay section definition
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY = _OID(OID_PATCH_SCHEDULERS_GENERAL, "2");
    /**
     * Week days here run from 1 for Monday to 7 for Sunday, unlike the Quartz numbers used in
     * PatchCronDefinitionProvider, where Sunday is 1.
     */
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_MON = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "1");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_TUE = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "2");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_WED = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "3");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_THU = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "4");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_FRI = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "5");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_SAT = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "6");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY_SUN = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_WDAY, "7");
    //timezone section definition
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_TIMEZONE = _OID(OID_PATCH_SCHEDULERS_GENERAL, "3");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_TIMEZONE_UTC = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_TIMEZONE, "1");
    final static String OID_PATCH_SCHEDULERS_GENERAL_LIST_TIMEZONE_LOCAL = _OID(OID_PATCH_SCHEDULERS_GENERAL_LIST_TIMEZONE, "2");

    // Scan Scheduling node
    final static String OID_PATCH_SCAN_SCHED = _OID(OID_PATCH_SCHEDULERS, "2");
    // Patch Scheduling node
    final static String OID_PATCH_PATCH_SCHED = _OID(OID_PATCH_SCHEDULERS, "3");
    // BEGIN Patching and Scanning Offset definition
    final static String _OID_SCHED_OFFSET_DEFINITION = "1";
    // Complex Cron definition
    final static String _OID_SCHED_OFFSET_DEFINITION_CRON = _OID(_OID_SCHED_OFFSET_DEFINITION, "1");
    // Simple Cron definition
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS = _OID(_OID_SCHED_OFFSET_DEFINITION, "2");
    /**
     * The simple cron parts sit under 1.2, from 1.2.1 for frequency to 1.2.5 for month day.
     * Example: joining the hour part under scan scheduling (2.5.2) gives 2.5.2.1.2.3.
     */
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS_FREQ = _OID(_OID_SCHED_OFFSET_DEFINITION_PARTS, "1");
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS_MIN = _OID(_OID_SCHED_OFFSET_DEFINITION_PARTS, "2");
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS_HOUR = _OID(_OID_SCHED_OFFSET_DEFINITION_PARTS, "3");
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS_WDAY = _OID(_OID_SCHED_OFFSET_DEFINITION_PARTS, "4");
    final static String _OID_SCHED_OFFSET_DEFINITION_PARTS_MDAY = _OID(_OID_SCHED_OFFSET_DEFINITION_PARTS, "5");
    // END Patching and Scanning Offset definition

    // Random delay section
    final static String _OID_SCHED_OFFSET_START_RANDOM_DELAY_SEC = "2";

    // Schedule Timezone
    final static String _OID_SCHED_OFFSET_TIMEZONE = "3";

    // Retention node
    final static String OID_PATCH_RETENTION = _OID("2", "6");
    /**
     * The retention choices are 2.6.1 for immediately and then 2.6.2, 2.6.3 and 2.6.4 for 7, 30
     * and 60 days.
     */
    final static String OID_PATCH_RETENTION_IMMEDIATELY = _OID(OID_PATCH_RETENTION, "1");
    final static String OID_PATCH_RETENTION_7_DAYS = _OID(OID_PATCH_RETENTION, "2");
    final static String OID_PATCH_RETENTION_30_DAYS = _OID(OID_PATCH_RETENTION, "3");
    final static String OID_PATCH_RETENTION_60_DAYS = _OID(OID_PATCH_RETENTION, "4");


    /**
     * The constructor is private, so the class cannot be instantiated and its constants are
     * reached only statically.
     */
    private PatchOid() {
        // static only utility class
    }

    /**
     * Joins the given OID parts with dots.
     */
    static String _OID(String... names) {
        // Example: _OID("2", "5", "1") gives "2.5.1", and a single part comes back unchanged. A
        // null part would be joined as the text "null".
        return String.join(".", names);
    }
}
