/*
 * Holds the fields of one client registration request as final values, checked when the object is
 * built and read through getters by the registration worker. Optional fields stand for data a
 * client may omit, while the symmetric key, installation id, device type and registration reason
 * are always required. Equality and hashing cover all eleven fields, and the string form masks the
 * key.
 */
package com.avast.bc.core.clientsync.endpoint.registration.model;

import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.ClientDeviceType;
import com.avast.bc.station.model.RegistrationReason;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.apache.commons.codec.binary.Hex;

/**
 * Instances come only from newInstance, because the constructor is private.
 */
public class ClientRegistrationRequest {

    /**
     * Must be non-null and non-empty, and toString never prints it.
     */
    private final ByteString symmetricKey;
    /**
     * Optional fields are never null themselves; a missing value is an empty Optional.
     */
    private final Optional<ByteString> originClientId;
    /**
     * Raw installation token bytes, which the worker parses into the current or the legacy
     * installation id form.
     */
    private final ByteString installationId;
    private final ClientDeviceType clientDeviceType;
    private final Optional<ByteString> deviceId;
    /**
     * When true, the worker tries its legacy creation path first.
     */
    private final boolean legacy;
    private final Optional<StationInfoResponse> stationInfo;
    private final Optional<String> hardwareGuid;
    /**
     * When present, the worker uses it to look for a moving station.
     */
    private final Optional<String> antivirusGuid;
    private final RegistrationReason registrationReason;
    /**
     * Passed on only when a client is created through the ordinary path or an existing client is
     * updated.
     */
    private final Optional<String> remoteDeploymentDeviceId;

    private ClientRegistrationRequest(final ByteString symmetricKey,
                              final Optional<ByteString> originClientId,
                              final ByteString installationId,
                              final ClientDeviceType clientDeviceType,
                              final Optional<ByteString> deviceId,
                              final boolean legacy,
                              final Optional<StationInfoResponse> stationInfo,
                              final Optional<String> hardwareGuid,
                              final Optional<String> antivirusGuid,
                              final RegistrationReason registrationReason,
                              final Optional<String> remoteDeploymentDeviceId) {
        // All checks run before any field is set. Callers must pass Optional.empty() rather than
        // null for an absent value, and the symmetric key must also be non-empty.
        ArgumentAssertion.mustNotBeNullOrEmpty(symmetricKey, "SymmetricKey");
        ArgumentAssertion.mustNotBeNull(originClientId, "OriginClientId");
        ArgumentAssertion.mustNotBeNull(deviceId, "deviceId");
        ArgumentAssertion.mustNotBeNull(installationId, "InstallationId");
        ArgumentAssertion.mustNotBeNull(clientDeviceType, "clientDeviceId");
        ArgumentAssertion.mustNotBeNull(legacy, "legacy");
        ArgumentAssertion.mustNotBeNull(stationInfo, "stationInfo");
        ArgumentAssertion.mustNotBeNull(hardwareGuid, "hardwareGuid");
        ArgumentAssertion.mustNotBeNull(antivirusGuid, "antivirusGuid");
        ArgumentAssertion.mustNotBeNull(registrationReason, "registrationReason");
        ArgumentAssertion.mustNotBeNull(remoteDeploymentDeviceId, "RemoteDeploymentDeviceId");
        this.symmetricKey = symmetricKey;
        this.originClientId = originClientId;
        this.installationId = installationId;
        this.clientDeviceType = clientDeviceType;
        this.deviceId = deviceId;
        this.legacy = legacy;
        this.stationInfo = stationInfo;
        this.hardwareGuid = hardwareGuid;
        this.antivirusGuid = antivirusGuid;
        this.registrationReason = registrationReason;
        this.remoteDeploymentDeviceId = remoteDeploymentDeviceId;
    }

    /**
     * Forwards every argument unchanged to the private constructor, so the same checks apply.
     */
    public static ClientRegistrationRequest newInstance(final ByteString symmetricKey,
                                                        final Optional<ByteString> originClientId,
                                                        final ByteString installationId,
                                                        final ClientDeviceType clientDeviceType,
                                                        final Optional<ByteString> deviceId,
                                                        final boolean legacy,
                                                        final Optional<StationInfoResponse> stationInfo,
                                                        final Optional<String> hardwareGuid,
                                                        final Optional<String> antivirusGuid,
                                                        final RegistrationReason registrationReason,
                                                        final Optional<String> remoteDeploymentDeviceId) {
        ClientRegistrationRequest clientRegistrationRequest = new ClientRegistrationRequest(symmetricKey,
                originClientId,
                installationId,
                clientDeviceType,
                deviceId,
                legacy,
                stationInfo,
                hardwareGuid,
                antivirusGuid,
                registrationReason,
                remoteDeploymentDeviceId);
        return clientRegistrationRequest;
    }

    public ByteString getSymmetricKey() {
        return symmetricKey;
    }

    public Optional<ByteString> getOriginClientId() {
        return originClientId;
    }

    public Optional<ByteString> getDeviceId() {
        return deviceId;
    }

    public ByteString getInstallationId() {
        return installationId;
    }

    public ClientDeviceType getClientDeviceType() {
        return clientDeviceType;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public Optional<StationInfoResponse> getStationInfo() {
        return stationInfo;
    }

    public Optional<String> getHardwareGuid() {
        return hardwareGuid;
    }

    public Optional<String> getAntivirusGuid() {
        return antivirusGuid;
    }

    public RegistrationReason getRegistrationReason() {
        return registrationReason;
    }

    public Optional<String> getRemoteDeploymentDeviceId() {
        return remoteDeploymentDeviceId;
    }

    @Override
    public int hashCode() {
        // Covers the same eleven fields as equals, which keeps equal requests at equal hash codes.
        return Objects.hashCode(symmetricKey,
                originClientId,
                installationId,
                deviceId,
                clientDeviceType,
                legacy,
                stationInfo,
                hardwareGuid,
                antivirusGuid,
                registrationReason,
                remoteDeploymentDeviceId);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Because classes are compared with getClass, an instance of a subclass never equals an
        // instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ClientRegistrationRequest other = (ClientRegistrationRequest)obj;
        return Objects.equal(this.symmetricKey, other.symmetricKey)
                && Objects.equal(this.originClientId, other.originClientId)
                && Objects.equal(this.installationId, other.installationId)
                && Objects.equal(this.clientDeviceType, other.clientDeviceType)
                && Objects.equal(this.deviceId, other.deviceId)
                && Objects.equal(this.legacy, other.legacy)
                && Objects.equal(this.stationInfo, other.stationInfo)
                && Objects.equal(this.hardwareGuid, other.hardwareGuid)
                && Objects.equal(this.antivirusGuid, other.antivirusGuid)
                && Objects.equal(this.registrationReason, other.registrationReason)
                && Objects.equal(this.remoteDeploymentDeviceId, other.remoteDeploymentDeviceId);
    }

    @Override
    public String toString() {
        // The key is replaced by a fixed placeholder, and the installation id is printed as hex
        // characters. Present origin and device ids are rendered through IdUtil.idAsString, and a
        // present remote deployment id is unwrapped; an absent one prints as the empty Optional
        // itself.
        return MoreObjects.toStringHelper(this)
                .add("symmetricKey", "<hidden>")
                .add("originClientId", originClientId.isPresent() ? IdUtil.idAsString(originClientId.get()) : originClientId)
                .add("installationId", Hex.encodeHex(installationId.toByteArray()))
                .add("clientDeviceType", clientDeviceType)
                .add("maybeDeviceId", deviceId.isPresent() ? IdUtil.idAsString(deviceId.get()) : deviceId)
                .add("legacy", legacy)
                .add("stationInfo", stationInfo)
                .add("hardwareGuid", hardwareGuid)
                .add("antivirusGuid", antivirusGuid)
                .add("registrationReason", registrationReason)
                .add("remoteDeploymentDeviceId", remoteDeploymentDeviceId.isPresent() ? remoteDeploymentDeviceId.get() : remoteDeploymentDeviceId)
                .toString();
    }


}
