/*
 * Handles one synchronization request from a client and returns the frames to send back.
 * processRequest first checks whether the client is moving to another station, and if so replies
 * only with a signed re-registration frame. Then, when the feature toggle is on, it checks whether
 * the station should uninstall the client. Otherwise it decrypts the frames, splits status frames
 * into one frame per plugin, may queue a time-sync tick, submits the frames to the
 * RequestProcessor and collects queued replies from the ResponseProcessor. When no replies are
 * queued, an encrypted "delay" tick frame is sent instead. The shard context comes from the
 * current ShardExecutionContext, so the caller must have set one.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.stationmove.StationMove;
import com.avast.avm.stationmove.StationMoveService;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.core.clientsync.config.settings.FrameProcessingSettings;
import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.gpbconverter.station.SyncStatusConverter;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.Plugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.core.plugin.invoker.PluginRepository;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.proto.StatusMessage;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.logging.Markers;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes request frames from client and returns response frames.
 */
@SpringTransactional
@Named
public class ClientFrameService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientSynchronizationWorker.class);

    /**
     * Provides the tolerated clock difference, in milliseconds, between the client's status
     * timestamp and the server clock.
     */
    private final FrameProcessingSettings frameProcessingSettings;
    /**
     * Receives the decrypted request frames that pass filtering, in a single submit per request.
     */
    private final RequestProcessor requestProcessor;
    /**
     * Queue of outgoing frames per client. A time-sync tick is put here before getResponseFrames
     * reads the queue later in the same request, so it can come back in this same response.
     */
    private final ResponseProcessor responseProcessor;
    private final FrameSource frameSource;
    private final Keymaster keymaster;
    /**
     * Tells whether a client is moving stations, holds the move record and marks the move as done.
     */
    private final StationMoveService stationMoveService;
    /**
     * Looks up plugins by id, plus the methods that are called reflectively to build frames and
     * parse payloads.
     */
    private final PluginRepository pluginRepository;
    /**
     * Loads the station for a client id, used only for the uninstall check.
     */
    private final StationService stationService;

    @Inject
    public ClientFrameService(FrameProcessingSettings frameProcessingSettings, RequestProcessor requestProcessor,
        ResponseProcessor responseProcessor, FrameSource frameSource, Keymaster keymaster, StationMoveService stationMoveService,
        PluginRepository pluginRepository, StationService stationService) {

        this.frameProcessingSettings = frameProcessingSettings;
        this.requestProcessor = requestProcessor;
        this.responseProcessor = responseProcessor;
        this.frameSource = frameSource;
        this.keymaster = keymaster;
        this.stationMoveService = stationMoveService;
        this.pluginRepository = pluginRepository;
        this.stationService = stationService;
    }

    /**
     * Processing client request frames and generating response frames.
     *
     * @param clientFrames frames sent from client
     * @return response frames to be sent back to the client
     */
    public ClientFrames processRequest(ClientFrames clientFrames) throws Exception {

        // Both null checks run before any lookup, so a bad argument fails before any state
        // changes.
        ArgumentAssertion.mustNotBeNull(clientFrames, "clientFrames");

        ByteString clientId = clientFrames.getClientId();
        ArgumentAssertion.mustNotBeNull(clientId, "clientFrames.getClientId()");

        // The move check comes before decryption. A moving client's request frames are never
        // decrypted or processed, and it gets only the re-registration frame.
        if (stationMoveService.checkIfClientNeedMove(clientId)) {

            StationMove stationMove = stationMoveService.getByClientId(clientId);

            // A client flagged as moving but with no move record is an inconsistent state. It is
            // reported as an exception instead of falling through to normal processing.
            if (stationMove == null) {

                throw new BusinessConsoleException(
                    String.format("Invalid station state. Client [%s] is moving, but StationMove is missing.",
                        IdUtil.idAsString(clientId)));
            }

            // The move is recorded only after the frame is built and signed. signFrame turns a
            // signing failure into an empty response, and then the move stays pending.
            ShardExecutionContext shardExecutionContext =
                ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
            ShardContext<?> shardContext = shardExecutionContext.getShardContext();

            // The move's installation token is parsed into an AvInstallationId and sent as bytes
            // inside the re-registration frame.
            ByteString installationId = AvInstallationId.fromString(stationMove.getInstallationToken()).toByteString();

            // The frame is built inside signFrame through the supplier. An exception while
            // building it propagates, and only a signing failure becomes an empty result.
            ClientFrames reRegistrationFrames =
                signFrame(() -> frameSource.reRegistrationFrame(clientId, shardContext, installationId));
            if (!reRegistrationFrames.getFrames().isEmpty()) {
                stationMoveService.moved(clientId);
            }
            return reRegistrationFrames;
        }

        // The toggle is checked first, so the station lookup runs only when the feature is active.
        // A client that needs uninstalling gets only that frame, and its request is not processed.
        if (BusinessConsoleFeature.UNINSTALL_CLIENT_WHEN_ALREADY_DELETED.isActive() && checkIfClientNeedUninstall(clientId)) {

            return generateUninstallClientFrame(clientId);
        }

        // Decryption happens only after the move and uninstall checks have let the request
        // through.
        ClientFrames plainRequestFrames = decryptRequestFrames(clientFrames);

        // Both cipher error statuses end the request with an empty response. Any frames decrypted
        // before the failure are dropped and never reach a plugin.
        if (plainRequestFrames.getStatus() == ClientFrames.Status.CIPHER_ERROR_NO_ACTION) {

            ClientFrames resp = ClientFrames.empty();
            LOGGER.trace("Were not able to decipher request frames. Exiting with empty response: [{}]", resp);
            return resp;

        } else if (plainRequestFrames.getStatus() == ClientFrames.Status.CIPHER_ERROR_RE_REGISTER) {

            ClientFrames resp = ClientFrames.empty();
            LOGGER.trace("Re-registration disabled: [{}]", resp);
            return resp;
        }

        LOGGER.trace("Decrypted request frames: plainRequestFrames=[{}]", plainRequestFrames);

        // Status frames are expanded here, and this step may queue a time-sync tick before the
        // response queue is read.
        ClientFrames plainRequestDecomposedFrames = decomposeAndProcessStatusFrames(plainRequestFrames);

        LOGGER.trace("Decomposed and processed status frames: plainRequestDecomposedFrames=[{}]", plainRequestDecomposedFrames);

        ClientFrames responseFrames = oneCycleProcessRequest(plainRequestDecomposedFrames);

        // The decrypted request supplies the client id for a delay tick in case no replies are
        // queued.
        ClientFrames shiftedResponseFrames = shiftNextRequestOfStationIfNeeded(responseFrames, plainRequestFrames);

        LOGGER.trace("Response frames=[{}]", shiftedResponseFrames);

        return shiftedResponseFrames;
    }

    /**
     * Request frames processing and response frames generating. Request frames are sent to {@link RequestProcessor} that will handle
     * its processing. Response frames are taken from {@link ResponseProcessor}.
     *
     * @param frames frames sent from client
     * @return response frames to be sent back to the client
     */
    private ClientFrames oneCycleProcessRequest(ClientFrames frames) {

        // Frames are submitted before the response queue is read, so replies already queued for
        // this client are collected in the same call.
        processRequestFrames(frames);

        return getResponseFrames(frames.getClientId());
    }

    /**
     * Client request frames deciphering.
     *
     * @param encryptedClientFrames request frames sent from Client
     * @return all frames deciphered. If problem occurred while deciphering some or all of them, then its status is set.
     */
    private ClientFrames decryptRequestFrames(ClientFrames encryptedClientFrames) {

        // Decryption stops at the first frame that fails, because of the break. For example, with
        // frames A, B and C, where B fails without needing re-registration, the result holds only
        // A with status CIPHER_ERROR_NO_ACTION and C is never tried.
        List<Frame> plainRequestFrames = Lists.newArrayList();
        boolean cipherError = false;
        boolean needsReRegistration = false;
        for (Frame encryptedFrame : encryptedClientFrames.getFrames()) {

            try {

                Frame decryptedFrame = keymaster.decryptClientFrame(encryptedFrame);
                plainRequestFrames.add(decryptedFrame);

            } catch (CipherException e) {
                LOGGER.info(Markers.STATION_ERROR, String.format("Could not decipher Client frame [%s].", encryptedFrame), e);
                cipherError = true;
                if (e.needsReRegistration()) {
                    needsReRegistration = true;
                }
                break;
            }
        }

        ClientFrames.Status clientFramesStatus;
        // needsReRegistration is only set together with cipherError, from the exception of the one
        // frame that failed.
        if (cipherError && needsReRegistration) {

            clientFramesStatus = ClientFrames.Status.CIPHER_ERROR_RE_REGISTER;

        } else if (cipherError) {

            clientFramesStatus = ClientFrames.Status.CIPHER_ERROR_NO_ACTION;

        } else {

            clientFramesStatus = ClientFrames.Status.OK;
        }

        // The status is OK only when every frame decrypted, which includes a request with no
        // frames.
        ClientFrames decryptedClientFrames = ClientFrames.fromFrames(plainRequestFrames, clientFramesStatus);
        return decryptedClientFrames;
    }

    /**
     * The supplier is called outside the try block, so only a CipherException from signing is
     * turned into an empty ClientFrames. Anything else propagates.
     */
    private ClientFrames signFrame(Supplier<Frame> frameSource) {

        Frame frame = frameSource.get();
        ClientFrames result;

        try {
            Frame signedFrame = keymaster.signFrameWithServerPrivateKey(frame);
            result = ClientFrames.fromFrame(signedFrame);

        } catch (CipherException e) {
            LOGGER.error(Markers.STATION_ERROR, "Could not sign frame.", e);
            result = ClientFrames.empty();
        }

        return result;
    }

    /**
     * Decompose status frames from Client and split it into one frame per status info.
     *
     * @param plainRequestFrames request frames
     * @return request frames with each decomposed status frame
     */
    private ClientFrames decomposeAndProcessStatusFrames(ClientFrames plainRequestFrames) {

        // Only the last status frame in the request is kept for the time check, so a request with
        // several status frames triggers at most one time-sync tick.
        List<Frame> decomposedRequestFrames = Lists.newArrayList();
        Frame statusFrameForTimeSync = null;

        for (Frame requestFrame : plainRequestFrames.getFrames()) {

            try {

                if (isStatusFrame(requestFrame)) {
                    // It is recorded before decomposition, so a status frame whose payload fails
                    // to parse is still used for the time check.
                    statusFrameForTimeSync = requestFrame;
                    List<Frame> decomposedStatusFrames = decomposeStatusFrame(requestFrame);
                    // addAll runs only after the whole decomposition succeeds, so a status frame
                    // that fails partway adds none of its fragments.
                    decomposedRequestFrames.addAll(decomposedStatusFrames);
                } else {
                    decomposedRequestFrames.add(requestFrame);
                }

            } catch (Exception e) {
                // A frame that fails here is dropped from the request and the other frames go on;
                // the error is only logged.
                LOGGER.warn(String.format("Could not decompose Status Frame [%s].", requestFrame), e);
            }
        }

        if (statusFrameForTimeSync != null) {

            generateTimeSyncFrameIfNeeded(statusFrameForTimeSync);
        }

        return ClientFrames.fromFrames(decomposedRequestFrames);
    }

    /**
     * We are converting {@link com.avast.bc.core.clientsync.model.Frame} with {@link StatusMessage.StatusContainer} payload into a list
     * of {@link com.avast.bc.core.clientsync.model.Frame}, where each frame stands for single plugin status. A sync status frame is
     * added first.
     *
     * @param frame frame with {@link StatusMessage.StatusContainer} payload
     * @return list of frames with each status as its payload
     * @throws InvalidProtocolBufferException on malformed input
     */
    private List<Frame> decomposeStatusFrame(Frame frame) throws InvalidProtocolBufferException, PayloadException {

        // A malformed payload throws here and is caught by the caller, which drops this frame.
        StatusMessage.StatusContainer statusInfo = StatusMessage.StatusContainer.parseFrom(frame.getPayload());
        // The capacity leaves room for the sync status frame plus one frame per plugin status. For
        // example, two plugin statuses give a list of three frames.
        List<Frame> statusFrames = new ArrayList<>(statusInfo.getPluginStatusCount() + 1);

        Frame fragment = createClientSyncStatusFrame(frame);
        statusFrames.add(fragment);

        for (StatusMessage.StatusContainer.Status pluginStatus : statusInfo.getPluginStatusList()) {

            // Fields missing from the client status become null, not protobuf default values,
            // before they are copied into the fragment.
            String pluginId = (pluginStatus.hasPluginId()) ? pluginStatus.getPluginId() : null;
            Integer payloadType = (pluginStatus.hasStatusPayloadType()) ? pluginStatus.getStatusPayloadType() : null;
            ByteString payload = (pluginStatus.hasStatusPayload()) ? pluginStatus.getStatusPayload() : null;

            fragment = ModelUtil.copyAndModifyClientModelFrame(frame, pluginId, payloadType, payload);
            // Each plugin fragment goes through doStatusChecksum before it is added, but the
            // leading sync status frame does not.
            statusFrames.add(keymaster.doStatusChecksum(fragment));
        }

        return statusFrames;
    }

    /**
     * Checks if synchronization of time between server and client is needed, i.e. the offset exceeds the configured tolerance.
     * If so, a time sync frame is queued for the client.
     *
     * @param requestStatusFrame status frame from client
     */
    private void generateTimeSyncFrameIfNeeded(Frame requestStatusFrame) {

        // A positive value means the client clock is ahead of the server. For example, with a
        // tolerance of 60000, a timestamp 90000 ms behind gives -90000, and its absolute value
        // 90000 exceeds the tolerance, so a tick is queued. A difference exactly equal to the
        // tolerance queues nothing.
        long outOfSync = requestStatusFrame.getMetadata().getTimestamp()
            - System.currentTimeMillis();
        if (Math.abs(outOfSync) > frameProcessingSettings.getClientOutOfSyncTimeDiff()) {

            LOGGER.debug("Client status frame timestamp is out of sync; millis: [{}], frame: [{}].", outOfSync, requestStatusFrame);
            // The tick is addressed to the frame's sender, using the shard context bytes carried
            // by that status frame, not the execution context.
            Frame clientTick = frameSource.clientTickFrame(new ByteStringShardContext(requestStatusFrame.getShardContext()),
                requestStatusFrame.getSenderId(), true);

            try {
                // A failure to queue the tick is only logged, and the rest of the request still
                // runs.
                responseProcessor.put(clientTick);
            } catch (CipherException | PayloadException e) {

                LOGGER.error(Markers.STATION_ERROR, "Cannot put response TimeSync Frame into the queue: " + e.getMessage(), e);

            } catch (InterruptedException e) {
                // The interrupt flag is set again so code further up the call stack can still see
                // it.
                Thread.currentThread().interrupt();
                LOGGER.info("Interrupted input queue put operation.", e);
            }
        }
    }

    /**
     * Check if for client with specified id - uninstall client frame should be sended or not.
     *
     * @param senderId client Id
     * @return true - when station should be uninstall client.
     */
    private boolean checkIfClientNeedUninstall(ByteString senderId) {

        // An unknown client returns false below, so the request goes through normal processing.
        Station station = stationService.getByClientId(senderId, true);

        if (station == null) {
            return false;
        }

        // Both conditions must hold: the station is no longer valid and its status is
        // UNINSTALL_PENDING.
        return !station.isValid() && station.getStatus().equals(StationStatus.UNINSTALL_PENDING);

    }

    /**
     * Generate uninstall client frame for client with specified id
     *
     * @param senderId client Id
     * @return When nothing can be sent back to station - empty {@link ClientFrames} is returned. If uninstall client frame is necessary
     * then
     * generated frame is sent back
     * @throws Exception when frame cant be generated
     */
    private ClientFrames generateUninstallClientFrame(ByteString senderId) throws Exception {

        // payload type 122: generate uninstall client task
        Method pluginMethod = pluginRepository.getPluginMethod(PluginId.PLUGIN_TASK_ID.getValue(), 122);
        // Optional.get throws if the task plugin is not registered. That exception, like any from
        // invoke, propagates out of processRequest.
        Plugin plugin = pluginRepository.getPlugin(PluginId.PLUGIN_TASK_ID.getValue()).get();
        // The plugin method is called with null as its first argument and the sender id as its
        // second.
        Frame plainFrame = (Frame) pluginMethod.invoke(plugin, null, senderId);
        Frame encryptedFrame = null;

        // A null frame means nothing is sent to the client from here, so the response is empty.
        if (plainFrame == null) {
            LOGGER.debug("Station [{}] should un-install, but it will be done by agent", IdUtil.idAsString(senderId));
            return ClientFrames.empty();
        }

        // An encryption failure is logged and results in an empty response, not an exception.
        try {

            Frame encryptFramePayload = keymaster.encryptFramePayload(plainFrame);
            encryptedFrame = keymaster.encryptFrame(encryptFramePayload);

        } catch (Exception e) {
            LOGGER.error("Cannot encrypt UninstallClient frame: " + e.getMessage(), e);
        }

        LOGGER.info("Generated UninstallClient frame for client [{}]", IdUtil.idAsString(senderId));
        return encryptedFrame != null ? ClientFrames.fromFrame(encryptedFrame) : ClientFrames.empty();
    }

    /**
     * Creates generic status frame with existing metadata from specified frame. This frame is used for easier client identification (even
     * when payload is somehow broken) and for extracting timestamp.
     *
     * @param statusFrame frame with block data
     * @return status frame (wrapper) for Bc Status
     */
    private Frame createClientSyncStatusFrame(Frame statusFrame) {

        // The sync time is the server's current time, not the client's timestamp. The new frame
        // keeps the incoming status frame's metadata, which identifies the client.
        SyncStatus syncStatusModel = SyncStatus.newBuilder().withSyncTime(System.currentTimeMillis()).build();
        com.avast.bc.proto.StatusMessage.SyncStatus syncStatusGpb = new SyncStatusConverter().toGpb(syncStatusModel);
        // payload type 101: sync status
        return ModelUtil.copyAndModifyClientModelFrame(statusFrame, PluginId.PLUGIN_STATUS_ID.getValue(),
            PluginPayloadType.SyncStatus, syncStatusGpb.toByteString());
    }
    
    /**
     * Retrieve frames from outgoing frames queue.
     *
     * @param clientId associated client id
     * @return a list of frames which were waiting in the queue.
     */
    private ClientFrames getResponseFrames(ByteString clientId) {

        // Takes the frames queued for this client from the response processor.
        List<Frame> responseFrames = responseProcessor.get(clientId);

        // Send back the response frames
        ClientFrames responseClientFrames = ClientFrames.fromFrames(responseFrames);
        return responseClientFrames;
    }

    /**
     * An empty reply is replaced by one encrypted client tick frame with plugin id "delay". If
     * encryption fails, the original empty responseFrames is returned. A non-empty reply is passed
     * through unchanged.
     */
    private ClientFrames shiftNextRequestOfStationIfNeeded(ClientFrames responseFrames, ClientFrames plainRequestFrames) {

        ClientFrames shiftedResponseFrame = null;

        if (responseFrames.getFrames().isEmpty()) {

            ShardExecutionContext shardExecutionContext =
                ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);

            // The shard context comes from the current execution environment, not from the request
            // frames.
            ShardContext shardContext = shardExecutionContext.getShardContext();

            Frame plainFrameNoPlugin = frameSource.clientTickFrame(shardContext, plainRequestFrames.getClientId(), false);

            // The tick is copied and only its plugin id is replaced with "delay"; all other fields
            // stay as built.
            Frame plainFrame = Frame.newFrame().copyFrom(plainFrameNoPlugin).withPluginId("delay").build();

            Frame encryptedFrame = null;

            try {

                Frame encryptFramePayload = keymaster.encryptFramePayload(plainFrame);
                encryptedFrame = keymaster.encryptFrame(encryptFramePayload);

            } catch (Exception e) {
                LOGGER.error("Cannot encrypt tick frame: " + e.getMessage(), e);
            }

            // Metadata, delay and client id are checked for null before logging, so building this
            // debug message cannot throw.
            LOGGER
                .debug("SHIFT next response, generated tick frame with synchronize(off), delay=[{}], client=[{}], "
                        + "frame(plain)=[{}], frame(encrypted)=[{}]",
                    (plainFrame.getMetadata() != null && plainFrame.getMetadata().getDelay() != null ?
                        plainFrame.getMetadata().getDelay() : null),
                    (plainRequestFrames.getClientId() == null ?
                        null :
                        Hex.encodeHexString(plainRequestFrames.getClientId().toByteArray())),
                    plainFrame,
                    encryptedFrame);

            shiftedResponseFrame = (encryptedFrame != null ?
                ClientFrames.fromFrame(encryptedFrame) :
                responseFrames);

        } else {

            shiftedResponseFrame = responseFrames;
        }

        return shiftedResponseFrame;
    }

    private boolean isStatusFrame(Frame frame) {

        // The plugin id comparison ignores case, and both the plugin id and the payload type must
        // match.
        boolean statusPlugin = ModelUtil.getPluginId(frame).equalsIgnoreCase(PluginId.PLUGIN_STATUS_ID.getValue());
        // payload type 100: full status info
        boolean statusPayloadType = ModelUtil.getPayloadType(frame).intValue() == PluginPayloadType.Status;
        return statusPlugin && statusPayloadType;
    }

    private boolean isSystemClientTickFrame(Frame frame) {

        // Matches keep-alive ticks from the system plugin, which processRequestFrames drops.
        boolean statusPlugin = ModelUtil.getPluginId(frame).equalsIgnoreCase(PluginId.PLUGIN_SYSTEM_ID.getValue());
        // payload type 6: client tick
        boolean statusPayloadType = ModelUtil.getPayloadType(frame).intValue() == SystemPayloadType.ClientTick;
        return statusPlugin && statusPayloadType;
    }

    private void processRequestFrames(ClientFrames plainRequestFrames) {

        // Frames are collected first and submitted together at the end. The submit happens even
        // when the list is empty.
        List<Frame> framesToBeProcessed = new ArrayList<>();

        for (Frame currentPlainRequestFrame : plainRequestFrames.getFrames()) {

            if (isSystemClientTickFrame(currentPlainRequestFrame)) {

                // Keep-alive ticks are dropped before any plugin lookup.
                LOGGER.debug("Client [{}] sends keep alive frame -> Ignore it.", IdUtil.idAsString(currentPlainRequestFrame.getSenderId()));
                continue;
            }

            Optional<Plugin> pluginRef = pluginRepository.getPlugin(currentPlainRequestFrame.getPluginId());
            // Frames for an unknown plugin id are skipped with a warning instead of failing the
            // request.
            if (!pluginRef.isPresent()) {
                LOGGER.warn("Plugin with id [{}] not found.", currentPlainRequestFrame.getPluginId());
                continue;
            }
            Plugin plugin = pluginRef.get();
            boolean processFrame = true;

            // A status-processing plugin can veto a frame. The payload is parsed, and only when it
            // is of the plugin's status class is isStatusProcessingNecessary asked. Otherwise the
            // frame is processed.
            if (plugin instanceof StatusProcessingPlugin) {

                // A parse failure throws BusinessConsoleException here. Nothing in this loop
                // catches it, so it ends the whole request.
                Object gpbPayload = getParsedPayload(currentPlainRequestFrame, plugin);
                StatusProcessingPlugin statusProcessingPlugin = (StatusProcessingPlugin) plugin;
                if (statusProcessingPlugin.getStatusPayloadClass().isAssignableFrom(gpbPayload.getClass())) {

                    processFrame = statusProcessingPlugin.isStatusProcessingNecessary(gpbPayload, currentPlainRequestFrame.getSenderId());
                }
            }

            LOGGER.debug("Putting Frame to RequestProcessor (plain): [{}].", plainRequestFrames);
            if (processFrame) {

                framesToBeProcessed.add(currentPlainRequestFrame);
            }
        }

        requestProcessor.submit(framesToBeProcessed);
    }

    private Object getParsedPayload(Frame currentPlainRequestFrame, Plugin plugin) {

        // The parse method is chosen by the frame's plugin id and payload type, and is then
        // invoked on the plugin.
        Method parseMethod =
            pluginRepository.getParseMethod(currentPlainRequestFrame.getPluginId(), currentPlainRequestFrame.getPayloadType());

        try {
            return parseMethod.invoke(plugin, currentPlainRequestFrame.getPayload());
        } catch (InvocationTargetException e) {
            // The cause of the reflective call's exception is wrapped, so the parser's own error
            // is kept.
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, e.getCause());
        } catch (IllegalAccessException e) {
            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA, e);
        }
    }
}
