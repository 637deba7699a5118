/*
 * Turns remote deployment messages from a client into calls on RemoteDeploymentClientService, and
 * turns the requests the service returns into outgoing frames. Each handler first checks the
 * REMOTE_DEPLOYMENT feature toggle and returns an empty list when it is off. An incoming protobuf
 * message is mapped to a model through a converter looked up by payload type. Each outgoing
 * Request is serialized with the converter and payload type registered for its request code. Both
 * lookup tables are static maps filled by the constructor, so conversion works only after an
 * instance has been built.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.RemoteDeploymentClientService;
import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse;
import com.avast.bc.remotedeployment.model.client.DeployStationsResponse;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.Status;
import com.avast.bc.remotedeployment.model.gpbconverter.AbortRequestConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.CheckAdAccessibilityRequestConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.CheckAdAccessibilityResponseConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.CheckStationsStateRequestConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.CheckStationsStateResponseConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.DeployStationsRequestConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.DeployStationsResponseConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.LoadAdNodesRequestConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.LoadAdNodesResponseConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.StatusConverter;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import io.micrometer.core.annotation.Timed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote deployment plugin which processes the status and responses sent from client and answers with
 * requests: CHECK_AD_ACCESSIBILITY, LOAD_AD_NODES, DEPLOY_STATIONS, CHECK_STATIONS_STATE and ABORT.
 */
@Named
public class RemoteDeploymentPluginImpl extends AbstractPlugin implements RemoteDeploymentPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentPluginImpl.class);

    private final RemoteDeploymentClientService service;

    /**
     * Maps a payload type to the converter that turns an incoming protobuf message into its model.
     * The map is static, so every instance shares it, and each constructor call refills it with
     * the same keys. The abort response has no entry because its handler never calls convert.
     */
    private static Map<Integer, GpbModelConverter> incommingPayloadConverterRepository = new HashMap<>();

    /**
     * Maps a request code to the payload type and converter used to serialize an outgoing request;
     * a code missing here makes buildFrameResponse throw.
     */
    private static Map<RemoteDeploymentRequestCode, PayloadInfoItem> outgoingPayloadConverterRepository = new HashMap<>();

    /**
     * put replaces any earlier entry under the same key, so building a second instance still
     * leaves one converter per key in both static maps.
     */
    @Inject
    public RemoteDeploymentPluginImpl(
            FrameSource frameSource,
            RemoteDeploymentClientService remoteDeploymentClientService) {
        super(frameSource);
        this.service = remoteDeploymentClientService;

        // deserialization
        incommingPayloadConverterRepository.put(PluginPayloadType.RemoteDeployment_Status, new StatusConverter());
        incommingPayloadConverterRepository.put(PluginPayloadType.RemoteDeployment_CheckAdAccessResponse, new CheckAdAccessibilityResponseConverter());
        incommingPayloadConverterRepository.put(PluginPayloadType.RemoteDeployment_LoadAdNodesResponse, new LoadAdNodesResponseConverter());
        incommingPayloadConverterRepository.put(PluginPayloadType.RemoteDeployment_CheckStationsStateResponse, new CheckStationsStateResponseConverter());
        incommingPayloadConverterRepository.put(PluginPayloadType.RemoteDeployment_DeployStationsResponse, new DeployStationsResponseConverter());

        // serialization
        outgoingPayloadConverterRepository.put(RemoteDeploymentRequestCode.ABORT, new PayloadInfoItem(PluginPayloadType.RemoteDeployment_AbortRequest, new AbortRequestConverter()));
        outgoingPayloadConverterRepository.put(RemoteDeploymentRequestCode.CHECK_AD_ACCESSIBILITY, new PayloadInfoItem(PluginPayloadType.RemoteDeployment_CheckAdAccessRequest, new CheckAdAccessibilityRequestConverter()));
        outgoingPayloadConverterRepository.put(RemoteDeploymentRequestCode.LOAD_AD_NODES, new PayloadInfoItem(PluginPayloadType.RemoteDeployment_LoadAdNodesRequest, new LoadAdNodesRequestConverter()));
        outgoingPayloadConverterRepository.put(RemoteDeploymentRequestCode.CHECK_STATIONS_STATE, new PayloadInfoItem(PluginPayloadType.RemoteDeployment_CheckStationsStateRequest, new CheckStationsStateRequestConverter()));
        outgoingPayloadConverterRepository.put(RemoteDeploymentRequestCode.DEPLOY_STATIONS, new PayloadInfoItem(PluginPayloadType.RemoteDeployment_DeployStationsRequest, new DeployStationsRequestConverter()));
    }

    @Override
    public String id() {
        return PluginId.PLUGIN_REMOTE_DEPLOYMENT_ID.getValue();
    }

    /**
     * Always true: every remote deployment status is processed, with no per-device skip.
     */
    @Override
    public boolean isStatusProcessingNecessary(RemoteDeploymentExchange.RemoteDeployment.Status deviceStatus, ByteString deviceId) {
        return true;
    }

    @Override
    public Class<RemoteDeploymentExchange.RemoteDeployment.Status> getStatusPayloadClass() {
        return RemoteDeploymentExchange.RemoteDeployment.Status.class;
    }

    /**
     * A status may yield several requests from the service, and the list overload of
     * buildFrameResponse turns each into one frame. An empty request list gives an empty frame
     * list.
     */
    @Timed
    @PayloadType(PluginPayloadType.RemoteDeployment_Status)
    @Override
    public List<Frame> processStatus(RemoteDeploymentExchange.RemoteDeployment.Status statusGpb, ByteString senderId) throws Exception {
        // With the feature off, the status is dropped before logging or conversion, and no frames
        // go back.
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'status' from client [{}] status [{}]", senderId, statusGpb);

        // The cast relies on the converter registered for RemoteDeployment_Status returning a
        // Status model; otherwise it throws a ClassCastException.
        Status status = (Status) convert(PluginPayloadType.RemoteDeployment_Status, statusGpb);
        // The service decides which requests to send for this status; senderId is passed on so
        // they are framed for the same client.
        List<Request> requests = service.processStatus(senderId, status);

        return buildFrameResponse(requests, senderId);
    }

    /**
     * Only logs the abort response and returns no frames; the message body is neither read nor
     * converted.
     */
    @PayloadType(PluginPayloadType.RemoteDeployment_AbortResponse)
    @Override
    public List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.AbortRemoteDeploymentResponse response, ByteString senderId) throws Exception {
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'abort response' from client [{}]", senderId);
        return new ArrayList<>();
    }

    /**
     * Converts the response and lets the service choose a follow-up. Returns one frame when the
     * service returns a request, or none when the Optional is empty. The three response handlers
     * below follow the same steps with their own converter and service method.
     */
    @PayloadType(PluginPayloadType.RemoteDeployment_CheckAdAccessResponse)
    @Override
    public List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckActiveDirectoryAccessibilityResponse response, ByteString senderId) throws Exception {
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'check and access response' from client [{}]", senderId);

        // The cast depends on the converter registered under this payload type producing a
        // CheckAdAccessibilityResponse.
        CheckAdAccessibilityResponse model = (CheckAdAccessibilityResponse) convert(PluginPayloadType.RemoteDeployment_CheckAdAccessResponse, response);
        Optional<Request> request = service.processCheckAdAccessibilityResponse(senderId, model);

        return buildFrameResponse(request, senderId);
    }

    @PayloadType(PluginPayloadType.RemoteDeployment_LoadAdNodesResponse)
    @Override
    public List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse response, ByteString senderId) throws Exception {
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'load active directory response' from client [{}]", senderId);

        LoadAdNodesResponse model = (LoadAdNodesResponse) convert(PluginPayloadType.RemoteDeployment_LoadAdNodesResponse, response);
        Optional<Request> request = service.processLoadAdNodesResponse(senderId, model);

        return buildFrameResponse(request, senderId);
    }

    @PayloadType(PluginPayloadType.RemoteDeployment_CheckStationsStateResponse)
    @Override
    public List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckStationsStateResponse response, ByteString senderId) throws Exception {
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'check stations state response' from client [{}]", senderId);

        CheckStationsStateResponse model = (CheckStationsStateResponse) convert(PluginPayloadType.RemoteDeployment_CheckStationsStateResponse, response);
        Optional<Request> request = service.processCheckStationsStateResponse(senderId, model);

        return buildFrameResponse(request, senderId);
    }

    @PayloadType(PluginPayloadType.RemoteDeployment_DeployStationsResponse)
    @Override
    public List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.DeployStationsResponse response, ByteString senderId) throws Exception {
        if (!BusinessConsoleFeature.REMOTE_DEPLOYMENT.isActive()) {
            return new ArrayList<>();
        }

        LOGGER.debug("Received 'deploy stations response' from client [{}]", senderId);

        // As in the other handlers, an empty Optional from the service means nothing further is
        // sent to this client for this response.
        DeployStationsResponse model = (DeployStationsResponse) convert(PluginPayloadType.RemoteDeployment_DeployStationsResponse, response);
        Optional<Request> request = service.processDeployStationsResponse(senderId, model);

        return buildFrameResponse(request, senderId);
    }

    /**
     * Looks up the converter by the incoming payload type and returns its untyped model; callers
     * cast the result. A type with no registered converter raises a RuntimeException naming the
     * type, which is also what happens if no instance has filled the map yet.
     */
    private Object convert(int type, GeneratedMessageLite gpb) throws Exception {
        GpbModelConverter compiler = incommingPayloadConverterRepository.get(type);

        if (compiler == null) {
            throw new RuntimeException("Cannot find deserializer for request [ " + type + "]");
        }

        return compiler.toModel(gpb);
    }

    /**
     * Returns an empty list for an empty Optional, otherwise exactly one frame whose payload type
     * comes from the map entry for the request's code. Example: a request with code
     * DEPLOY_STATIONS is encoded by DeployStationsRequestConverter and framed as
     * RemoteDeployment_DeployStationsRequest.
     */
    private List<Frame> buildFrameResponse(Optional<Request> maybeRequest, ByteString senderId) throws Exception {
        List<Frame> frames = new LinkedList<>();

        if (maybeRequest.isPresent()) {
            Request request = maybeRequest.get();

            // A code with no registered serializer fails the whole call with a RuntimeException
            // instead of skipping the request.
            PayloadInfoItem payloadInfo = outgoingPayloadConverterRepository.get(request.getRequestCode());
            if (payloadInfo == null) {
                throw new RuntimeException("Cannot find serializer for request [ " + request.getRequestCode().name() + "]");
            }

            // encode using the converter registered for the request code
            GeneratedMessageLite payload = (GeneratedMessageLite) payloadInfo.compiler.toGpb(request);
            // The frame is labelled with the payload type stored beside the converter, not with
            // the request code.
            Frame frame = buildFrame(payloadInfo.payloadType, payload.toByteString(), senderId);

            frames.add(frame);
        }

        return frames;
    }

    /**
     * Builds frames in the list's order, one per request. If any request lacks a serializer, the
     * exception ends the loop and no frames are returned.
     */
    private List<Frame> buildFrameResponse(List<Request> requests, ByteString senderId) throws Exception {
        List<Frame> frames = new LinkedList<>();
        for (Request request : requests) {
            frames.addAll(buildFrameResponse(Optional.of(request), senderId));
        }

        return frames;
    }

    /**
     * Holds additional information about conversion between model -> Gpb object.
     */
    private class PayloadInfoItem {
        /**
         * Payload type passed to buildFrame for requests with this code.
         */
        private final int payloadType;
        /**
         * Converter whose toGpb turns the request model into the protobuf message that is
         * serialized into the frame.
         */
        private final GpbModelConverter compiler;

        public PayloadInfoItem(int payloadType, GpbModelConverter compiler) {
            this.payloadType = payloadType;
            this.compiler = compiler;
        }
    }
}
