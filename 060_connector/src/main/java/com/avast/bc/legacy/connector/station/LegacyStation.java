/*
 * Holds the data of one legacy station: the owning company id, an optional hostname, two optional
 * GUIDs and an optional installation request, all in final fields. Stations are made through
 * LegacyStationBuilder, since both constructors are package-private; getters wrap the nullable
 * strings in Optional while the request is returned as is.
 */
package com.avast.bc.legacy.connector.station;

import static java.util.Optional.ofNullable;

import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class LegacyStation {
    private final ByteString companyId;
    private final String hostname;
    private final String avastGuid;
    private final String connectorGuid;
    private final ConfiguredAgentInstallationRequest installationRequest;

    /**
     * The four-argument form leaves installationRequest null.
     */
    LegacyStation(ByteString companyId, String avastGuid, String connectorGuid, String hostname) {
        this(companyId, avastGuid, connectorGuid, hostname, null);
    }

    LegacyStation(ByteString companyId, String avastGuid, String connectorGuid, String hostname,
                  ConfiguredAgentInstallationRequest configuredInstallationRequest) {
        this.hostname = hostname;
        // companyId is the only argument passed to mustNotBeNull; every other value may be null.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        this.companyId = companyId;
        this.avastGuid = avastGuid;
        this.connectorGuid = connectorGuid;
        this.installationRequest = configuredInstallationRequest;
    }

    public static LegacyStationBuilder newBuilder() {
        return new LegacyStationBuilder();
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public Optional<String> getAvastGuid() {
        return ofNullable(avastGuid);
    }

    public Optional<String> getConnectorGuid() {
        return ofNullable(connectorGuid);
    }

    public Optional<String> getHostname() {
        return ofNullable(hostname);
    }

    /**
     * Unlike the string getters, this returns null rather than an empty Optional when no request
     * was set.
     */
    public ConfiguredAgentInstallationRequest getInstallationRequest() {
        return installationRequest;
    }

    @Override
    public String toString() {
        // companyId goes through byteStringToUUID so the text shows a UUID instead of raw bytes.
        return MoreObjects.toStringHelper(this)
                .add("companyId", UUIDByteStringMapper.byteStringToUUID(companyId))
                .add("hostname", hostname)
                .add("avastGuid", avastGuid)
                .add("connectorGuid", connectorGuid)
                .add("installationRequest", installationRequest)
                .toString();
    }
}
