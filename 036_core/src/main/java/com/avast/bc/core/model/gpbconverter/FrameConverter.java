/*
 * Translates message frames between the protobuf wire form and the server model, in both
 * directions. Inbound, toModel converts the recipient list first, rejects any count other than
 * one, copies each optional field only when the GPB message has it set, and takes the shard
 * context from that single recipient's id. Outbound, toGpb copies each non-null model field and
 * hands metadata and recipients to their own converters.
 */
package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.proto.BusinessConsole;

import java.util.List;

public class FrameConverter implements GpbModelConverter<BusinessConsole.Frame, Frame> {
    /**
     * Formatted with the converted recipient list, so the exception text shows every recipient
     * received, or an empty list.
     */
    private static final String ERROR_MSG_RECIPIENTS_ONLY_ONE_ALLOWED =
            "Any GPB Frame coming to server must have only one recipient."
                + " Current recipient list: %s";

    /**
     * Converts GPB Frame to server model Frame. The frame must have exactly one recipient, whose id is
     * used as the shard context.
     *
     * @param gpbFrame GPB Frame from client
     * @return Frame
     */
    @Override
    public Frame toModel(BusinessConsole.Frame gpbFrame) {
        // Recipients are converted before anything else because both the size check and the shard
        // context read this converted list.
        List<Recipient> recipients = new RecipientConverter().toModel(gpbFrame.getRecipientsList());

        // Zero recipients fail here as well as two or more; a frame addressed to ids A and B
        // throws rather than picking A.
        if (recipients.size() != 1) {
            throw new IllegalArgumentException(String.format(ERROR_MSG_RECIPIENTS_ONLY_ONE_ALLOWED, recipients));
        }

        // The recipients.get(0) call below cannot go out of range, because the check above leaves
        // exactly one element.
        Frame.Builder modelFrame = Frame.newFrame()
                .withMetadata(gpbFrame.hasMetadata() ? new MetadataConverter().toModel(gpbFrame
                        .getMetadata()) : null)
                .withSenderId(gpbFrame.hasSenderId() ? gpbFrame.getSenderId() : null)
                .withRecipients(recipients)
                .withHmac(gpbFrame.hasHmac() ? gpbFrame.getHmac() : null)
                .withPayloadType(gpbFrame.hasPayloadType() ? gpbFrame.getPayloadType() : null)
                .withPluginId(gpbFrame.hasPluginId() ? gpbFrame.getPluginId() : null)
                .withPayload(gpbFrame.hasPayload() ? gpbFrame.getPayload() : null)
                .withShardContext(recipients.get(0).getId(), false)
                .withSignature(gpbFrame.hasSignature() ? gpbFrame.getSignature() : null);

        return modelFrame.build();
    }

    /**
     * Converts server model Frame to GPB Frame. The GPB sender id is taken from the Frame's shard context.
     *
     * @param modelFrame server model Frame
     * @return GPB Frame
     */
    @Override
    public BusinessConsole.Frame toGpb(Frame modelFrame) {
        BusinessConsole.Frame.Builder gpbFrame = BusinessConsole.Frame.newBuilder();

        // Each optional field is set only when non-null, since protobuf builder setters reject
        // null.
        if (modelFrame.getMetadata() != null) {
            gpbFrame.setMetadata(new MetadataConverter().toGpb(modelFrame.getMetadata()));
        }

        if (modelFrame.getShardContext() != null) {
            gpbFrame.setSenderId(modelFrame.getShardContext());
        }

        // Recipients are added without a null check; an empty model list gives a GPB frame with no
        // recipients, which toModel would reject if it came back in.
        gpbFrame.addAllRecipients(new RecipientConverter().toGpb(modelFrame.getRecipients()));

        if (modelFrame.getHmac() != null) {
            gpbFrame.setHmac(modelFrame.getHmac());
        }

        if (modelFrame.getPayloadType() != null) {
            gpbFrame.setPayloadType(modelFrame.getPayloadType());
        }

        if (modelFrame.getPluginId() != null) {
            gpbFrame.setPluginId(modelFrame.getPluginId());
        }

        if (modelFrame.getPayload() != null) {
            gpbFrame.setPayload(modelFrame.getPayload());
        }

        if (modelFrame.getSignature() != null) {
            gpbFrame.setSignature(modelFrame.getSignature());
        }

        return gpbFrame.build();
    }
}
