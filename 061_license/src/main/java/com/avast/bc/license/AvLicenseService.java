package com.avast.bc.license;

import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Optional;

/**
 * Retrieves the license file from the bc_av
 */
public interface AvLicenseService {
    /**
     * Refreshes the license for the given installation.
     *
     * @param installationId company Id as identification for communication with AV
     * @return whether the license for installationId changed
     */
    boolean refreshLicense(ByteString installationId);

    /**
     * Returns last time license file has been updated from bc_av
     */
    Optional<Instant> getLastLicenseUpdated(ByteString installationId);
}
