/*
 * Handles a parsed legacy station request by asking the installation service to generate an
 * installation file, then logs which station is downloading it. The class carries the project's
 * SpringTransactional annotation, so processRequest runs within that transactional handling.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.LegacyStationInstallationService;
import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process legacy request for installation file.
 */
@Named
@SpringTransactional
public class LegacyEndpointWorker implements ExecutionWorker<LegacyStation, InstallationFile> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyEndpointWorker.class);

    private final LegacyStationInstallationService legacyStationInstallationService;

    @Inject
    public LegacyEndpointWorker(final LegacyStationInstallationService legacyStationInstallationService) {
        this.legacyStationInstallationService = legacyStationInstallationService;
    }

    @Override
    public InstallationFile processRequest(final LegacyStation legacyStation) throws Exception {
        final InstallationFile installationFile = legacyStationInstallationService.generateInstallationFile(legacyStation);

        // Both values are rendered through their toString, and the string is formatted even when
        // info logging is off.
        LOGGER.info(String.format("Station [%s] is downloading [%s]", legacyStation, installationFile));

        return installationFile;
    }
}
