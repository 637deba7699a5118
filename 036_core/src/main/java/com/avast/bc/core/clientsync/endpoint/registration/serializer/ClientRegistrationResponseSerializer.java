/*
 * Builds the byte response returned to a client that has just registered. The client id, plus the
 * device id when present, goes into a protobuf payload, which is wrapped in a system-plugin
 * registration frame addressed to the client in the response's shard context. The keymaster then
 * encrypts that frame's payload and then the whole frame. The result is converted to a protobuf
 * frame and sent as the only frame of a BusinessConsole message.
 */
package com.avast.bc.core.clientsync.endpoint.registration.serializer;

import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.serialization.ResponseSerializer;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Serialize Client registration response into clients native client format.
 */
@Named
public class ClientRegistrationResponseSerializer implements ResponseSerializer<ClientRegistrationResponse> {

    /**
     * Used for two encryption passes in a fixed order: first the frame payload, then the frame
     * that carries it.
     */
    private final Keymaster keymaster;
    /**
     * Builds the registration frame that wraps the response payload.
     */
    private final FrameSource frameSource;

    @Inject
    public ClientRegistrationResponseSerializer(Keymaster keymaster, FrameSource frameSource) {
        this.keymaster = keymaster;
        this.frameSource = frameSource;
    }

    /**
     * The registration response is a protobuf message, as the registration controller produces.
     */
    @Override
    public String contentType() {
        return "application/octet-stream";
    }

    /**
     * Used by the Netty registration endpoint; the execution environment takes no part in the
     * response.
     */
    @Override
    public ByteString serialize(ClientRegistrationResponse clientRegistrationResponse, ExecutionEnvironment executionEnvironment) {
        return serialize(clientRegistrationResponse);
    }

    /**
     * Steps run strictly in order: build the payload, wrap it in a frame, encrypt the payload,
     * encrypt the frame, convert to protobuf. Each encryption step takes the previous step's
     * result, so encryptFrame sees a payload that is already encrypted.
     */
    public ByteString serialize(ClientRegistrationResponse clientRegistrationResponse) {

        ShardContext<?> context = clientRegistrationResponse.getShardContext();
        ByteString responsePayload = clientRegistrationResponse(clientRegistrationResponse);
        // The frame gets the shard context and client id taken from the same response object as
        // the payload.
        Frame responseFrame = clientRegistrationFrame(clientRegistrationResponse, context, responsePayload);
        Frame encryptedPayloadResponse = keymaster.encryptFramePayload(responseFrame);
        Frame encryptedResponseFrame = keymaster.encryptFrame(encryptedPayloadResponse);
        BusinessConsole.Frame gpbResponse = ModelUtil.modelFrame2gpbFrame(encryptedResponseFrame);
        // The message always holds exactly one frame, the encrypted registration frame.
        BusinessConsole.Message gpbResponseFrame = BusinessConsole.Message.newBuilder().addFrames(gpbResponse).build();
        return gpbResponseFrame.toByteString();

    }

    /**
     * The frame is addressed to the client id carried by the response, in the given shard context.
     */
    private Frame clientRegistrationFrame(ClientRegistrationResponse clientRegistrationResponse, ShardContext<?> shardContext,
        ByteString responsePayload) {

        // payload type 3: client registration response
        return frameSource
            .registrationFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.ClientRegistrationResponse, responsePayload, shardContext,
                clientRegistrationResponse.getClientId());
    }

    private ByteString clientRegistrationResponse(ClientRegistrationResponse clientRegistrationResponse) {

        // The client id is copied in its raw byte form; only the device id is converted to a
        // string.
        SystemPayload.ClientRegistrationResponse.Builder builder =
            SystemPayload.ClientRegistrationResponse.newBuilder().setClientId(clientRegistrationResponse.getClientId());

        // The device id is optional, so when it is absent the protobuf field stays unset instead
        // of holding an empty value.
        if (clientRegistrationResponse.hasDeviceId()) {

            // The device id is turned into its string form with IdUtil before it goes into the
            // protobuf message.
            builder.setDeviceId(IdUtil.idAsString(clientRegistrationResponse.getDeviceId()));
        }

        return builder.build().toByteString();
    }

}
