/*
 * Decodes a client registration message into a ClientRegistrationRequest and maps registration
 * failures to HTTP statuses. mapRequest parses the outer protobuf Message, requires exactly one
 * frame, decrypts it with the keymaster, validates the payload and builds the domain request. It
 * then wraps the request with an execution context that carries the shard context for its
 * installation id. Parse and integrity failures while decoding become 400 signals. mapError turns
 * a missing installation token into 401 and rethrows every other cause; responses are written by
 * the serializer handed to the superclass.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.station.model.ClientDeviceType;
import com.avast.bc.station.model.RegistrationReason;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.core.clientsync.endpoint.registration.serializer.ClientRegistrationResponseSerializer;
import com.avast.bc.core.clientsync.exception.InstallationTokenNotFoundException;
import com.avast.bc.core.encryption.CipherProvider;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.gpbconverter.operatingsystem.StationInfoResponseConverter;
import com.avast.bc.endpoint.mapping.impl.netty.AbstractNettyEndpointMapperAwareSerialization;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.cloud.RequestContext;
import com.avast.cloud.Signal;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.jboss.netty.handler.codec.http.HttpResponseStatus;

@Named
public class ClientRegistrationDataMapper
		extends AbstractNettyEndpointMapperAwareSerialization<ClientRegistrationRequest, ClientRegistrationResponse> {

	/**
	 * Decrypts the single inbound frame with the asymmetric client key; its
	 * FrameIntegrityException is reported as 400.
	 */
	private final Keymaster keymaster;
	/**
	 * Checks the symmetric key the client sends before the request is accepted.
	 */
	private final CipherProvider cipherProvider;
	/**
	 * Resolves the shard context when the installation id parses as a text token.
	 */
	private final ClientRegistrationController registrationController;

	@Inject
	public ClientRegistrationDataMapper(ClientRegistrationResponseSerializer responseSerializer, Keymaster keymaster,
			CipherProvider cipherProvider, ClientRegistrationController registrationController) {

		// The superclass uses this serializer to turn a ClientRegistrationResponse into bytes.
		super(responseSerializer);
		this.keymaster = keymaster;
		this.cipherProvider = cipherProvider;
		this.registrationController = registrationController;
	}

	@Override
	public EnvironmentalData<ClientRegistrationRequest> mapRequest(RequestContext externalRequestContext,
			ByteString externalRequestModel) throws Exception {

		// The null is never returned: the try either assigns a request or throws.
		ClientRegistrationRequest clientRegistrationRequest = null;

		try {
			Frame decryptedRegistrationFrame;
			// The steps run in this order (parse, decrypt, then validate and map), and any of them
			// can throw one of the two caught exception types.
			final Frame encryptedFrame = encryptedFrameFrom(externalRequestModel);
			decryptedRegistrationFrame = decryptFrame(encryptedFrame);
			clientRegistrationRequest = mapFrameToDomainObject(decryptedRegistrationFrame);
		} catch (InvalidProtocolBufferException | FrameIntegrityException e) {
			// Only these two exception types become 400, carrying the exception's message; any
			// other exception from decoding propagates unchanged.
			throw new Signal(HttpResponseStatus.BAD_REQUEST.getCode(), e.getMessage());
		}

		// This runs outside the try, so a failure in the shard lookup is not reported as 400 here.
		EnvironmentalData<ClientRegistrationRequest> environmentalData = createEnvironmentalData(
				clientRegistrationRequest);
		return environmentalData;
	}

	/**
	 * A text token that no lookup finds is refused with 401, as at the Tomcat /register; an unknown
	 * raw installation id stays an error.
	 */
	@Override
	public ByteString mapError(RequestContext requestContext,
			Optional<EnvironmentalData<ClientRegistrationRequest>> environmentalData, Exception cause) throws Exception {

		// If there is no environmental data, because decoding failed before the request existed,
		// orElse(true) makes the answer 401. If there is data, the answer is 401 only when the
		// installation id parses as a text token.
		if (cause instanceof InstallationTokenNotFoundException && environmentalData
				.map(data -> AvInstallationId.parseToken(data.getData().getInstallationId()).isPresent()).orElse(true)) {
			throw new Signal(HttpResponseStatus.UNAUTHORIZED.getCode(), cause.getMessage());
		}
		// Every other case, including a not-found raw id, rethrows the original cause.
		throw cause;
	}

	/**
	 * The execution context carries the same shard context that the worker later puts into the
	 * response: a text token's is looked up as at the Tomcat /register, the raw 32 bytes hold theirs.
	 */
	private EnvironmentalData<ClientRegistrationRequest> createEnvironmentalData(
			ClientRegistrationRequest clientRegistrationRequest) {

		final Optional<String> token = AvInstallationId.parseToken(clientRegistrationRequest.getInstallationId());
		// A token is looked up through the controller together with its legacy parse; otherwise
		// the shard context is read from the installation id bytes themselves.
		final ShardContext shardContext = token.isPresent() ? registrationController.getShardContextFromToken(token.get(),
				AvInstallationId.parseLegacyToken(clientRegistrationRequest.getInstallationId()))
				: InstallationId.fromByteString(clientRegistrationRequest.getInstallationId()).getShardContext();
		// Each request gets a new context, so no shard context is carried over from an earlier
		// request.
		BcExecutionContextImpl executionContext = new BcExecutionContextImpl();
		executionContext.setShardContext(shardContext);
		return EnvironmentalDataImpl.newEnvironmentalData(clientRegistrationRequest, executionContext);
	}

	private Frame decryptFrame(Frame encryptedFrame) throws FrameIntegrityException {

		final Frame decryptedRegistrationFrame = keymaster.decryptAsymmetricClientFrame(encryptedFrame);
		return decryptedRegistrationFrame;
	}

	private Frame encryptedFrameFrom(ByteString requestExternalModel)
			throws InvalidProtocolBufferException, FrameIntegrityException {

		// Bytes that are not a valid Message throw InvalidProtocolBufferException here, which
		// mapRequest reports as 400.
		final BusinessConsole.Message message = BusinessConsole.Message.parseFrom(requestExternalModel);
		// A message with zero frames, or with two or more, is rejected; only a count of exactly 1
		// gets through.
		if (message.getFramesCount() != 1) {
			throw new FrameIntegrityException("Invalid number of frames.");
		}
		// Converts the protobuf frame into the internal Frame model that the keymaster works on.
		return ModelUtil.gpbFrame2ModelFrame(message.getFrames(0));
	}

	private ClientRegistrationRequest mapFrameToDomainObject(Frame decryptedRegistrationFrame)
			throws FrameIntegrityException, InvalidProtocolBufferException {

		ByteString payload = decryptedRegistrationFrame.getPayload();
		if (payload == null) {
			throw new FrameIntegrityException("Registration message has empty payload.");
		}
		ClientRegistrationRequest requestDTO;
		// Parsing comes before the field checks, so a payload that is not a registration message
		// fails with InvalidProtocolBufferException rather than a FrameIntegrityException.
		SystemPayload.ClientRegistrationRequest request = SystemPayload.ClientRegistrationRequest.parseFrom(payload);

		// The checks run in this order: installation id, key presence, key verification, then
		// payload type. A frame with the wrong type and a bad key therefore reports the key
		// failure.
		if (!request.hasInstallationId()) {
			throw new FrameIntegrityException("InstallationId is not present.");
		}

		if (!request.hasSymmetricKey()) {
			throw new FrameIntegrityException("SymmetricKey is not present.");
		}

		if (!cipherProvider.verifyClientSymmetricKey(request.getSymmetricKey())) {
			throw new FrameIntegrityException("Client symmetric key check fails.");
		}

		final Integer payloadType = decryptedRegistrationFrame.getPayloadType();
		if (!payloadType.equals(SystemPayloadType.ClientRegistrationRequest)) {
			throw new FrameIntegrityException("Registration message type is unknown.");
		}

		final ByteString symmetricKey = request.getSymmetricKey();
		// The device type is fixed to station; the request carries no device type to read.
		final ClientDeviceType clientDeviceType = ClientDeviceType.DEVICE_STATION;
		Optional<ByteString> originClientId = originClientId(request);
		// Legacy is true only when the field is set and holds true; an absent field means false.
		final boolean legacy = request.hasLegacy() && request.getLegacy();
		// Each optional protobuf field follows the same pattern: present gives a filled Optional,
		// absent gives an empty one.
		Optional<String> hardwareGuid = request.hasHardwareGuid() ? Optional.ofNullable(request.getHardwareGuid())
				: Optional.empty();
		Optional<String> antivirusGuid = request.hasAntivirusGuid() ? Optional.ofNullable(request.getAntivirusGuid())
				: Optional.empty();
		// The device id is converted to a ByteString by IdUtil before it is wrapped.
		Optional<ByteString> deviceId = request.hasDeviceId() ? Optional.ofNullable(IdUtil.idAsByteString(request.getDeviceId()))
				: Optional.empty();
		Optional<StationInfoResponse> stationInfo = stationInfo(request);
		// An absent or unknown reason id falls back to NEW_REGISTRATION.
		final RegistrationReason reason = request.hasReason() && RegistrationReason.isValidReasonId(request.getReason())
				? RegistrationReason.fromReasonId(request.getReason()) : RegistrationReason.NEW_REGISTRATION;
		Optional<String> remoteDeploymentDeviceId = request.hasRemoteDeploymentDeviceId()
				? Optional.ofNullable(request.getRemoteDeploymentDeviceId()) : Optional.empty();

		// Arguments are positional and must follow the order newInstance expects; several share
		// the Optional type, so a swap would still compile.
		requestDTO = ClientRegistrationRequest.newInstance(symmetricKey, originClientId, request.getInstallationId(),
				clientDeviceType, deviceId, legacy, stationInfo, hardwareGuid, antivirusGuid,
				reason, remoteDeploymentDeviceId);

		return requestDTO;
	}

	/**
	 * Returns the client's origin id, or an empty Optional when the field is absent or marks a new
	 * device.
	 */
	private Optional<ByteString> originClientId(SystemPayload.ClientRegistrationRequest request) {

		Optional<ByteString> originClientId = Optional.empty();
		if (request.hasOriginClientId()) {
			// an all-zero origin id stands for a new device and is not kept
			ByteString newDevice = UUIDByteStringMapper
					.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000000"));
			ByteString idValue = request.getOriginClientId();
			if (!idValue.equals(newDevice)) {
				originClientId = Optional.ofNullable(idValue);
			}
		}
		return originClientId;
	}

	private Optional<StationInfoResponse> stationInfo(SystemPayload.ClientRegistrationRequest request) {

		Optional<StationInfoResponse> stationInfo = Optional.empty();
		if (request.hasStationInfo()) {
			// A new converter is built on each call, and only when the station info field is
			// present.
			stationInfo = Optional
					.ofNullable(new StationInfoResponseConverter()
							.toModel(request.getStationInfo()));
		}
		return stationInfo;
	}
}
