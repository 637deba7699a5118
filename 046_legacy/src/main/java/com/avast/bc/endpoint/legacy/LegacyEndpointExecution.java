/*
 * Runs LegacyEndpointWorker through the shared synchronous execution base, binding the
 * LegacyStation request type to the InstallationFile result.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.endpoint.execution.SyncExecution;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyEndpointExecution extends SyncExecution<LegacyStation, InstallationFile> {

    @Inject
    public LegacyEndpointExecution(final LegacyEndpointWorker worker) {
        super(worker);
    }
}
