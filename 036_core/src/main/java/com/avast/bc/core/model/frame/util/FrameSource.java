/*
 * Builds outgoing server Frames for clients: each public factory sets the plugin id, payload type
 * and payload, then hands off to the private buildFrame. The delay is either given explicitly, as
 * for registration, or resolved through FrameDelayResolver for the first recipient. The redirect
 * payload type gets the redirect delay, and every other type gets the sync delay. Every frame gets
 * a fresh random UUID message id, protocol version V1, the current time as its timestamp, an
 * expiration and penalization time from FrameProcessingSettings, and the caller's shard context
 * marked as a server frame.
 */
package com.avast.bc.core.model.frame.util;

import com.avast.bc.core.clientsync.config.settings.FrameProcessingSettings;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Metadata;
import com.avast.bc.core.clientsync.model.ProtocolVersion;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class FrameSource {

    private final FrameDelayResolver delayResolver;
    private final FrameProcessingSettings settings;

    @Inject
    public FrameSource(FrameDelayResolver delayResolver, FrameProcessingSettings settings) {
        this.delayResolver = delayResolver;
        this.settings = settings;
    }

    public Frame buildFrame(String targetPluginId, Integer messageType, ByteString payload,
                            ShardContext<?> context, ByteString... recipients) {
        // No explicit delay and not a status response, so the delay comes from the resolver for
        // recipients[0].
        return buildFrame(targetPluginId, messageType, payload, recipients, Optional.<Long>absent(), context, false);
    }

    public Frame buildStatusFrameResponse(String targetPluginId, Integer messageType, ByteString payload,
                                          ShardContext<?> shardContext, ByteString... recipients) {
        // Differs from buildFrame only in setting the status-response flag on the frame.
        return buildFrame(targetPluginId, messageType, payload, recipients, Optional.<Long>absent(), shardContext, true);

    }

    private Frame buildFrame(String targetPluginId, Integer messageType, ByteString payload, ByteString[] recipients, Optional<Long> delay,
        ShardContext<?> shardContext, Boolean statusResponse) {
        // Recipients keep the order of the array, and only their id is set.
        List<Recipient> preparedRecipients = Stream.of(recipients).map(
                id -> Recipient.newRecipient().withId(id).build()
        ).collect(Collectors.toCollection(ArrayList::new));

        long delayMillis;
        if (delay.isPresent()) {
            //when delay is known e.g. for registration
            delayMillis = delay.get();
        } else {
            // Only the first recipient's delay is computed and every other recipient shares it, so
            // a frame without an explicit delay needs at least one recipient.
            final ByteString clientId = recipients[0];
            // Compares against 4, the redirect payload type, so only redirect frames take the
            // push-or-standard redirect path.
            if (messageType.equals(4)) { // redirect frame
                delayMillis = delayResolver.redirectFrameDelayMillis(shardContext, clientId);
            } else {
                delayMillis = delayResolver.syncFrameDelayMillis(shardContext, clientId);
            }
        }

        // HMAC and TEK are left null, and the shard context bytes are stored with the server-frame
        // flag true; ModelUtil's copy of a client frame passes false instead.
        Frame frame = Frame.newFrame().withMetadata(Metadata.newMetadata()
                .withMessageId(UUIDByteStringMapper.uuidToByteString(UUID.randomUUID()))
                .withProtocolVersion(ProtocolVersion.V1)
                .withTimestamp(System.currentTimeMillis())
                .withExpiration(System.currentTimeMillis() + settings.getDefaultFrameExpirationMillis())
                .withDelay(delayMillis)
                .withPenalizationTime(settings.getFramePenalizationTimeMillis())
                .build())
                .withRecipients(preparedRecipients)
                .withHmac(null)
                .withPayloadType(messageType)
                .withPluginId(targetPluginId)
                .withPayload(payload)
                .withTek(null)
                .withShardContext(shardContext.getValueAsBytes(), true)
                .withStatusResponse(statusResponse)
                .build();

        return frame;
    }

    /**
     * Goes through the public varargs overload, so a cipher error carries no payload and uses the
     * sync delay resolved for the sender.
     */
    public Frame cipherErrorFrame(ShardContext<?> context, ByteString senderId) {
        // payload type 5: cipher error
        return buildFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.CipherError, null,
                context, new ByteString[]{senderId});
    }

    public Frame registrationFrame(String targetPluginId, Integer messageType, ByteString payload,
                                   ShardContext<?> shardContext, ByteString... recipients) {
        // The registration delay comes fixed from settings, bypassing the per-client resolution
        // and its random part.
        return buildFrame(targetPluginId, messageType, payload, recipients, Optional.of(delayResolver.registrationFrameDelayMillis()),
                shardContext, false);
    }

    /**
     * The Redirect payload type routes buildFrame to redirectFrameDelayMillis rather than to the
     * sync delay.
     */
    public Frame redirectionFrame(ByteString payload, ByteString clientId, ShardContext<?> shardContext) {
        // payload type 4: redirect
        return buildFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.Redirect, payload, new ByteString[]{clientId}, Optional.<Long>absent(),
                shardContext, false);
    }

    public Frame clientTickFrame(ShardContext<?> shardContext, ByteString recipientId, Boolean synchronize) {
        // The tick payload carries the server's current time and the synchronize flag; the frame's
        // delay comes from the sync path.
        SystemPayload.ClientTick.Builder payload = SystemPayload.ClientTick.newBuilder();
        payload.setTime(System.currentTimeMillis());
        payload.setSynchronize(synchronize);
        // payload type 6: client tick
        return buildFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.ClientTick, payload.build().toByteString(), new ByteString[]{recipientId},
            Optional.<Long>absent(), shardContext, false);
    }

    /**
     * Re-registration frame of the BC client application (payload type 11)
     *
     * @param clientId     the client id/installation id of the client to be invoked its re-registration
     * @param shardContext Frame shard context which frame is originating from which shard
     * @return new instance
     */
    public Frame reRegistrationFrame(ByteString clientId, ShardContext<?> shardContext) {
        // The sole recipient is the client asked to re-register, and its delay is resolved like
        // that of any sync frame.
        final SystemPayload.InvokeRegistration payload = SystemPayload.InvokeRegistration.newBuilder()
                .setRecipientId(clientId) // same as the one in the Recipient.id
                .build();
        return buildFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.InvokeRegistration, payload.toByteString(), new ByteString[]{clientId},
                Optional.<Long>absent(), shardContext, false);
    }

    /**
     * Re-registration frame of the BC client application (payload type 11)
     *
     * @param clientId             the client id/installation id of the client to be invoked its re-registration
     * @param newInstallationToken the new installation id set in the payload
     * @param shardContext         Frame shard context which frame is originating from which shard
     * @return new instance
     */
    public Frame reRegistrationFrame(ByteString clientId, ShardContext<?> shardContext, ByteString newInstallationToken) {
        // Same as the two-argument variant, except that the new installation id is also placed in
        // the payload.
        final SystemPayload.InvokeRegistration payload = SystemPayload.InvokeRegistration.newBuilder()
                .setRecipientId(clientId) // same as the one in the Recipient.id
                .setNewInstallationId(newInstallationToken)
                .build();
        return buildFrame(PluginId.PLUGIN_SYSTEM_ID.getValue(), SystemPayloadType.InvokeRegistration, payload.toByteString(), new ByteString[]{clientId},
                Optional.<Long>absent(), shardContext, false);
    }


}
