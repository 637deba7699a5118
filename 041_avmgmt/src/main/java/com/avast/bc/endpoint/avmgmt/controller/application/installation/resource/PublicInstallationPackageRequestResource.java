/*
 * Query parameters for a public package request, adding device connection and registration data to
 * the shared options: origin, remote address and port, public key, feature list, legacy flag,
 * installation token and a hex-token flag. It mixes nullable wrappers with primitives. remotePort
 * and legacyHexInstallationToken cannot be null, so an omitted port reads as 0 and an omitted flag
 * as false. Equality and hashing build on the superclass.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.google.common.base.Objects;

import io.swagger.annotations.ApiParam;

public class PublicInstallationPackageRequestResource extends InstallationPackageRequestResource {

    @ApiParam(value = "An account origin.", required = true, allowableValues = "AvastBusiness, CloudCare, ManagedWorkplace")
    private String origin;

    @ApiParam(value = "An address installed device should communicate to", required = true)
    private String remoteAddress;

    /**
     * A primitive int, so an omitted port is 0, not null; there is no range check, and any int
     * value, negative ones included, is kept.
     */
    @ApiParam(value = "A port used for a device to communicate with server.", example = "8080")
    private int remotePort;

    /**
     * Kept as the raw comma-separated string; unlike the configured request, this class offers no
     * hasFeatures check.
     */
    @ApiParam("A comma separated list of features that should be installed on the device, or all if not mentioned.")
    private String features;

    @ApiParam(value = "Marks the installation package as a replacement of another AV managed by some legacy console we are about " +
            "to migrate from.", allowableValues = "true,false", required = false, defaultValue = "false")
    private Boolean legacy;

    /**
     * The description calls the value base64, but this class does not check its format.
     */
    @ApiParam(value = "Identifier of an installation (base64) - identifies coming devices installed from the installation package having the installation id.", required = false)
    private String installationToken;

    @ApiParam(value = "Public key used for registering device.", required = true)
    private String publicKey;

    /**
     * Starts as false, so a request without this parameter reads false; hidden=true keeps it out
     * of the generated API documentation.
     */
    @ApiParam(value = "Use token in legacy HEX format. Needed to support on-premise consoles <= 6.0.", required = false, hidden = true)
    private boolean legacyHexInstallationToken = false;

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public Boolean getLegacy() {
        return legacy;
    }

    public void setLegacy(Boolean legacy) {
        this.legacy = legacy;
    }

    public boolean hasLegacy() {
        return legacy != null;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    public boolean getLegacyHexInstallationToken() {
        return legacyHexInstallationToken;
    }

    public void setLegacyHexInstallationToken(boolean legacyHexInstallationToken) {
        this.legacyHexInstallationToken = legacyHexInstallationToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass check compares runtime classes and the shared package options before the
        // public-request fields.
        if (!super.equals(o)) return false;
        PublicInstallationPackageRequestResource that = (PublicInstallationPackageRequestResource) o;
        return Objects.equal(origin, that.origin) &&
                Objects.equal(remoteAddress, that.remoteAddress) &&
                Objects.equal(remotePort, that.remotePort) &&
                Objects.equal(features, that.features) &&
                Objects.equal(legacy, that.legacy) &&
                Objects.equal(installationToken, that.installationToken) &&
                Objects.equal(publicKey, that.publicKey);
    }

    @Override
    public int hashCode() {
        // Hashes the superclass hash plus the same seven local fields that equals compares, so
        // equal requests hash alike.
        return Objects.hashCode(super.hashCode(), origin, remoteAddress, remotePort, features, legacy, installationToken, publicKey);
    }
}
