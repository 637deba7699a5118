package com.avast.bc.legacy.station.impl.dto;

/**
 * Enumeration of all possible legacy console communication status.
 */
public enum LegacyCommunicationStatus {
    /**
     * Value for a status that cannot be determined.
     */
    UNKNOWN,
    OFFLINE,
    INSTALLATION_FILE_DOWNLOADED,
    UNABLE_TO_UPGRADE
}
