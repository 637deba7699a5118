package com.avast.bc.product.antivirus;

import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.proto.LicenseExchange;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * An empty result means the license is left unchanged. Implementations may throw checked
 * exceptions.
 */
public interface LicenseService {
    /**
     * Processes license status and decides, if it is necessary to update license or not.
     */
    Optional<StationLicenseStatus> getLicenseUpdateFromStatus(ByteString deviceId, LicenseExchange.LicenseStatus status)
            throws Exception;
}
