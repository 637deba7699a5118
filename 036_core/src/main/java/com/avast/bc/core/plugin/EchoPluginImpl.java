/*
 * Answers echo requests by sending one frame back to the sender under the Echo payload type, or no
 * frame when there is nothing to echo. receiveEcho sends back the whole parsed message
 * re-serialized, while receiveRawEcho sends back the bytes exactly as received. Both use the
 * inherited buildFrame, and the FrameSource given to the constructor is handed to AbstractPlugin.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.proto.Echo;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Echo Plugin
 *
 * It receives payload and immediately sends it back to the sender.
 */
@Named
public class EchoPluginImpl extends AbstractPlugin implements EchoPlugin {

    private Logger LOGGER = LoggerFactory.getLogger(EchoPluginImpl.class);

    /**
     * Creates a new Echo Plugin Implementation
     *
     * @param frameSource source of response frames
     */
    @Inject
    public EchoPluginImpl(FrameSource frameSource) {
        super(frameSource);
    }

    /**
     * Returns the unique id
     *
     * @return plugin's unique id
     */
    @Override
    public String id() {
        return PluginId.PLUGIN_ECHO_ID.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveEcho(Echo.EchoMessage echoMessage, ByteString senderId) throws Exception {

        List<Frame> frames = new LinkedList<>();
        // When the message field is absent, only a warning is logged and the empty list is
        // returned, so the sender gets no reply.
        if (!echoMessage.hasMessage()) {
            LOGGER.warn("Frame with empty payload: sender={}", senderId.toStringUtf8());
        } else {
            LOGGER.debug("Frame received: sender={} payload={}", senderId.toStringUtf8(), echoMessage.getMessage());
            // The reply carries the whole re-serialized EchoMessage, not just its message field.
            Frame frame = buildFrame(PluginPayloadType.Echo, echoMessage.toByteString(), senderId);
            frames.add(frame);
        }

        return frames;
    }

    /**
     * {@inheritDoc}
     */
    @Timed
    @Override
    public List<Frame> receiveRawEcho(ByteString echoMessage, ByteString senderId) throws Exception {

        List<Frame> frames = new LinkedList<>();
        // Only null counts as empty here; a zero-length ByteString is not null, so it is echoed
        // back as an empty payload.
        if (echoMessage == null) {
            LOGGER.warn("Frame with empty payload: sender={}", senderId.toStringUtf8());
        } else {
            LOGGER.debug("Frame received: sender={} payload={}", senderId.toStringUtf8(), echoMessage);
            // The raw echo replies with PluginPayloadType.Echo, not EchoRaw, so the reply type
            // differs from the request type.
            Frame frame = buildFrame(PluginPayloadType.Echo, echoMessage, senderId);
            frames.add(frame);
        }

        return frames;
    }

}
