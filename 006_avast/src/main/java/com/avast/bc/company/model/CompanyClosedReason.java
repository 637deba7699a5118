package com.avast.bc.company.model;

/**
 * Reasons that can be recorded for a closed company.
 */
public enum CompanyClosedReason {
    DONT_UNDERSTAND,

    MANY_MESSAGES,

    NO_CLOUD,

    TERMINATED,

    MISSING_FUNCTIONS,

    NOT_FOR_ME,

    COMPETITORS_SOLUTION,

    THREAT_DETECTION,

    JUST_TESTING,

    OTHER,

    ORPHAN;
}
