package com.avast.bc.core.model.frame.util;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.core.model.gpbconverter.FrameConverter;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

/**
 * Class tools for Frame manipulation.
 *
 */
public class ModelUtil {

    private static final String MISSING_SENDER_ID = "Missing sender ID.";
    private static final String MISSING_PLUGIN_TYPE = "Missing plugin type.";
    private static final String MISSING_PLUGIN_ID = "Missing plugin ID.";

    /**
     * Convert gpb frame to the local model frame.
     *
     * @param gpbFrame frame its fields are filled in from the input gpbFrame
     * @return model frame
     */
    public static Frame gpbFrame2ModelFrame(BusinessConsole.Frame gpbFrame) {
        // A new converter is created on every call.
        return new FrameConverter().toModel(gpbFrame);
    }

    /**
     * Convert local model frame to the gpb frame.
     *
     * @param modelFrame model Frame
     * @return gpb Frame
     */
    public static BusinessConsole.Frame modelFrame2gpbFrame(Frame modelFrame) {
        return new FrameConverter().toGpb(modelFrame);
    }

    /**
     * Copy client's Frame's metadata and replace payload.
     *
     * @param originalFrame originalFrame
     * @param pluginId pluginId
     * @param payloadType payloadType
     * @param payload payload
     * @return a new frame instance
     */
    public static Frame copyAndModifyClientModelFrame(Frame originalFrame, String pluginId, int payloadType, ByteString payload) {
        // Keeps the original metadata, sender, recipients and shard context, with the shard
        // context marked as not a server frame; fields not set here are not carried over.
        Frame frame = Frame.newFrame()
                .withMetadata(originalFrame.getMetadata())
                .withSenderId(originalFrame.getSenderId())
                .withRecipients(originalFrame.getRecipients())
                .withPluginId(pluginId)
                .withPayloadType(payloadType)
                .withPayload(payload)
                .withShardContext(originalFrame.getShardContext(), false)
                .build();

        return frame;
    }

    /**
     * Get sequence number implicitly from Frame.getRecipient[0].getSequenceNumber().
     *
     * @param frame frame
     * @return Frame.getRecipient[0].getSequenceNumber()
     * @precondition Frame.getRecipient must contain at least one recipient
     * @precondition first frame's recipient sequence number must be not null
     */
    public static Long getFirstSequenceNumber(Frame frame) {
        // Only the first recipient is read; an empty recipient list or a missing sequence number
        // throws IllegalArgumentException.
        Preconditions.checkArgument(frame.getRecipients().size() != 0, "Frame must not have empty recipients field.");
        Long sequenceNumber = frame.getRecipients().get(0).getSequenceNumber();
        Preconditions.checkArgument(sequenceNumber != null, "Frame Recipient must have sequenceNumber set.");
        return sequenceNumber;
    }

    /**
     * Get payload.
     *
     * @param frame frame
     * @return Frame.getPayload()
     */
    public static ByteString getPayload(Frame frame) {
        // Unlike the other getters there is no null check, so a frame without a payload returns
        // null.
        return frame.getPayload();
    }

    /**
     * Get sender id.
     *
     * @param frame frame
     * @return Frame.getSenderId()
     */
    public static ByteString getSenderId(Frame frame) {
        ByteString senderId = frame.getSenderId();
        // A missing value throws IllegalArgumentException with the matching message, as in the
        // getters below.
        Preconditions.checkArgument(senderId != null, MISSING_SENDER_ID);
        return senderId;
    }


    /**
     * Get Type field of payload.
     *
     * @param frame frame
     * @return Frame.getPayloadType()
     */
    public static Integer getPayloadType(Frame frame) {
        Integer payloadType = frame.getPayloadType();
        Preconditions.checkArgument(payloadType != null, MISSING_PLUGIN_TYPE);
        return payloadType;
    }

    /**
     * Get plugin id.
     *
     * @param frame frame
     * @return Frame.getPluginId()
     * @precondition Frame plugin id must not be null
     */
    public static String getPluginId(Frame frame) {
        String pluginId = frame.getPluginId();
        Preconditions.checkArgument(pluginId != null, MISSING_PLUGIN_ID);
        return pluginId;
    }

    /**
     * Initialize a new frame object with updated shard context.
     *
     * @param frame old frame
     * @param newContext newShardcontext
     * @return new frame instance
     */
    public static Frame setContext(Frame frame, ByteString newContext, Boolean serverFrame) {

        // Copies the frame and replaces only the shard context and its server-frame flag.
        return frame.copy().withShardContext(newContext, serverFrame).build();
    }

    public static ShardContext<ByteString> getShardContext(Frame frame) {
        ByteString shardContext = frame.getShardContext();
        // A null context throws IllegalArgumentException; otherwise the bytes are wrapped as they
        // are.
        Preconditions.checkArgument(shardContext != null, "ShardContext must not be null.");

        return new ByteStringShardContext(shardContext);
    }
}
