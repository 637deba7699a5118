package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.proto.LicenseExchange;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * An empty result means there is no license change to send to the station.
 */
@Transactional
@Intercept
public interface LicenseService {

    /**
     * Generates {@link com.avast.bc.license.generator.model.StationLicenseStatus} for station based
     * on current state of provided {@link com.avast.bc.proto.LicenseExchange.LicenseStatus}.
     * @param senderId ID of station whose license status update has been requested
     * @param deviceLicenseStatus Proto contract representing current state of license of device
     * @return {@link com.avast.bc.license.generator.model.StationLicenseStatus} filled if update
     * of license of device required, empty otherwise.
     * @throws Exception In case of errors.
     */
    Optional<StationLicenseStatus> getLicenseUpdateFromStatus(ByteString senderId, LicenseExchange.LicenseStatus deviceLicenseStatus) throws Exception;
}
