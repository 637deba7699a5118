/*
 * Wires the legacy installation-file route into the shared Netty endpoint base by pairing the
 * synchronous execution with the GPB data mapper; this class adds no behaviour of its own.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyEndpoint extends AbstractNettyEndpoint<LegacyStation, InstallationFile> {

    @Inject
    public LegacyEndpoint(final LegacyEndpointExecution execution, final LegacyEndpointDataMapper endpointDataMapper) {
        super(execution, endpointDataMapper);
    }

}
