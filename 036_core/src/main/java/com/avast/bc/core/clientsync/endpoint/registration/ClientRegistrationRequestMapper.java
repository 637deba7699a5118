/*
 * Turns the raw bytes of a registration request into a ClientRegistrationRequest. The bytes are
 * parsed as a protobuf Message that must hold exactly one frame. That frame is decrypted
 * asymmetrically by the Keymaster, and its payload is parsed as a registration request. Required
 * fields, the client symmetric key and the payload type are then checked in that order, and
 * optional fields are read with defaults. Integrity problems raise FrameIntegrityException, and
 * malformed protobuf raises InvalidProtocolBufferException.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.encryption.CipherProvider;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.gpbconverter.operatingsystem.StationInfoResponseConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.station.model.ClientDeviceType;
import com.avast.bc.station.model.RegistrationReason;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ClientRegistrationRequestMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientRegistrationRequestMapper.class);

    private final Keymaster keymaster;
    private final CipherProvider cipherProvider;

    @Inject
    public ClientRegistrationRequestMapper(Keymaster keymaster, CipherProvider cipherProvider) {
        this.keymaster = keymaster;
        this.cipherProvider = cipherProvider;
    }

    /**
     * Order: parse the envelope, decrypt the single frame, then validate and map the decrypted
     * payload.
     */
    public ClientRegistrationRequest map(ByteString message) throws InvalidProtocolBufferException, FrameIntegrityException {
        Frame encryptedFrame = encryptedFrameFrom(message);
        Frame decryptedFrame = decryptFrame(encryptedFrame);

        return mapFrameToDomainObject(decryptedFrame);
    }

    private Frame decryptFrame(Frame encryptedFrame) throws FrameIntegrityException {
        return keymaster.decryptAsymmetricClientFrame(encryptedFrame);
    }

    private Frame encryptedFrameFrom(ByteString requestExternalModel) throws InvalidProtocolBufferException, FrameIntegrityException {
        BusinessConsole.Message message = BusinessConsole.Message.parseFrom(requestExternalModel);
        // Zero frames or more than one are both rejected.
        if (message.getFramesCount() != 1) {
            throw new FrameIntegrityException("Invalid number of frames.");
        }
        return ModelUtil.gpbFrame2ModelFrame(message.getFrames(0));
    }

    private ClientRegistrationRequest mapFrameToDomainObject(Frame decryptedRegistrationFrame)
            throws FrameIntegrityException, InvalidProtocolBufferException {

        ByteString payload = decryptedRegistrationFrame.getPayload();
        // A frame without a payload is rejected before any protobuf parsing.
        if (payload == null) {
            throw new FrameIntegrityException("Registration message has empty payload.");
        }

        SystemPayload.ClientRegistrationRequest request = SystemPayload.ClientRegistrationRequest.parseFrom(payload);

        // Installation id and symmetric key must be present before the key is verified through the
        // CipherProvider.
        if (!request.hasInstallationId()) {
            throw new FrameIntegrityException("InstallationId is not present.");
        }
        if (!request.hasSymmetricKey()) {
            throw new FrameIntegrityException("SymmetricKey is not present.");
        }
        if (!cipherProvider.verifyClientSymmetricKey(request.getSymmetricKey())) {
            throw new FrameIntegrityException("Client symmetric key check fails.");
        }
        // The type is checked after key verification, so a frame with both a bad key and a wrong
        // type reports the key failure.
        Integer payloadType = decryptedRegistrationFrame.getPayloadType();
        // only the registration payload type (2) is accepted here
        if (!payloadType.equals(SystemPayloadType.ClientRegistrationRequest)) {
            throw new FrameIntegrityException("Registration message type is unknown.");
        }

        Optional<ByteString> extractedDeviceId = extractDeviceId(request);
        ByteString installationId = request.getInstallationId();
        ByteString symmetricKey = request.getSymmetricKey();
        // Always DEVICE_STATION; nothing in the payload changes it.
        ClientDeviceType clientDeviceType = ClientDeviceType.DEVICE_STATION;
        Optional<ByteString> originClientId = originClientId(request);
        // True only when the field is set and true.
        boolean legacy = request.hasLegacy() && request.getLegacy();
        // The has-checks keep unset protobuf string fields, which read as defaults, from becoming
        // present Optionals.
        Optional<String> hardwareGuid = request.hasHardwareGuid() ?
                Optional.ofNullable(request.getHardwareGuid()) : Optional.empty();
        Optional<String> antivirusGuid = request.hasAntivirusGuid() ?
                Optional.ofNullable(request.getAntivirusGuid()) : Optional.empty();
        Optional<StationInfoResponse> stationInfo = stationInfo(decryptedRegistrationFrame.getSenderId(), request);
        RegistrationReason reason = getRegistrationReason(request);
        Optional<String> remoteDeploymentDeviceId = getRemoteDeploymentDeviceId(request);

        return ClientRegistrationRequest.newInstance(symmetricKey, originClientId, installationId,
                clientDeviceType, extractedDeviceId, legacy, stationInfo, hardwareGuid, antivirusGuid, reason, remoteDeploymentDeviceId);
    }

    /**
     * Empty when the field is absent; otherwise the value as sent.
     */
    private Optional<String> getRemoteDeploymentDeviceId(SystemPayload.ClientRegistrationRequest request) {
        Optional<String> remoteDeploymentDeviceId = Optional.empty();
        if (request.hasRemoteDeploymentDeviceId()) {
            String idValue = request.getRemoteDeploymentDeviceId();

            remoteDeploymentDeviceId = Optional.ofNullable(idValue);
        }
        return remoteDeploymentDeviceId;
    }

    /**
     * Falls back to NEW_REGISTRATION when the reason is absent or not a valid reason id. Example:
     * a reason id that isValidReasonId rejects yields NEW_REGISTRATION.
     */
    private RegistrationReason getRegistrationReason(SystemPayload.ClientRegistrationRequest request) {
        RegistrationReason reason = RegistrationReason.NEW_REGISTRATION;
        if (request.hasReason()) {
            int reasonId = request.getReason();
            if (RegistrationReason.isValidReasonId(reasonId)) {
                reason = RegistrationReason.fromReasonId(reasonId);
            }
        }
        return reason;
    }

    /**
     * Present only when the field is set, converted to a ByteString through IdUtil.
     */
    private Optional<ByteString> extractDeviceId(SystemPayload.ClientRegistrationRequest request) {
        Optional<ByteString> maybeDeviceId = Optional.empty();
        if (request.hasDeviceId()) {
            maybeDeviceId = Optional.ofNullable(IdUtil.idAsByteString(request.getDeviceId()));
        }
        return maybeDeviceId;
    }

    /**
     * Empty when the field is absent or its bytes equal the sentinel below. Any other value is
     * returned as it is.
     */
    private Optional<ByteString> originClientId(SystemPayload.ClientRegistrationRequest request) {
        Optional<ByteString> originClientId = Optional.empty();
        if (request.hasOriginClientId()) {
            // the all-zero UUID stands for a new device without an origin client
            ByteString newDevice = UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000000"));
            ByteString idValue = request.getOriginClientId();
            if (!idValue.equals(newDevice)) {
                originClientId = Optional.ofNullable(idValue);
            }
        }
        return originClientId;
    }

    /**
     * Three outcomes: absent gives empty, present but empty logs a warning with the sender id and
     * gives empty, and otherwise the payload goes to a new converter instance.
     */
    private Optional<StationInfoResponse> stationInfo(ByteString senderId, SystemPayload.ClientRegistrationRequest request) {
        if (!request.hasStationInfo()) {
            return Optional.empty();
        }

        ByteString stationInfoPayload = request.getStationInfo();
        if (stationInfoPayload == null || stationInfoPayload.isEmpty()) {
            LOGGER.warn("Station info is present in registration frame but has no data; senderId [{}]", IdUtil.idAsString(senderId));
            return Optional.empty();
        }

        return Optional.ofNullable(new StationInfoResponseConverter().toModel(stationInfoPayload));
    }
}
