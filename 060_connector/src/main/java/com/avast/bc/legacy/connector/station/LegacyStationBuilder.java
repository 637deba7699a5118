/*
 * Collects station fields through chained setters, each returning this same builder, and build
 * hands them to LegacyStation's package-private constructor.
 */
package com.avast.bc.legacy.connector.station;

import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.google.protobuf.ByteString;

/**
 * Fields left unset at build time are passed on as null; the builder itself checks nothing.
 */
public class LegacyStationBuilder {
    private ByteString companyId;
    private String hostname;
    private String avastGuid;
    private String connectorGuid;
    private ConfiguredAgentInstallationRequest installationRequest;

    public LegacyStationBuilder setCompanyId(ByteString companyId) {
        this.companyId = companyId;
        return this;
    }

    public LegacyStationBuilder setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public LegacyStationBuilder setAvastGuid(String avastGuid) {
        this.avastGuid = avastGuid;
        return this;
    }

    public LegacyStationBuilder setConnectorGuid(String connectorGuid) {
        this.connectorGuid = connectorGuid;
        return this;
    }

    public LegacyStationBuilder setInstallationRequest(ConfiguredAgentInstallationRequest installationRequest) {
        this.installationRequest = installationRequest;
        return this;
    }

    /**
     * Arguments follow the constructor's order, avastGuid then connectorGuid then hostname, not
     * the setters' order. Each call makes a new station from the current values, so the builder
     * can be reused.
     */
    public LegacyStation build() {
        return new LegacyStation(companyId, avastGuid, connectorGuid, hostname, installationRequest);
    }
}
