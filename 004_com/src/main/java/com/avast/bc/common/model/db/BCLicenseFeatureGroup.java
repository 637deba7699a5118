package com.avast.bc.common.model.db;

/**
 * Each BCLicenseFeature names one of these groups, and one group can hold several features.
 */
public enum BCLicenseFeatureGroup {
    /** General. */
    LFG_GENERAL,

    /** Local operating system protection. */
    LFG_SYSTEM_PROTECTION,

    /** Web proxy based protection. */
    LFG_WEB_PROTECTION,

    /** Protection based on perimeter agent (decapsulation, network analysis). */
    LFG_NETWORK_PROTECTION,

    /** Server specific protection (Exchange, SharePoint and such). */
    LFG_SERVER_PROTECTION,

    /** Additional tools. */
    LFG_TOOLS_PROTECTION;

}
