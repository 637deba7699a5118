package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.proto.Echo;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Echo Plugin
 *
 * It receives payload and immediately sends it back to the sender.
 */
@Intercept
public interface EchoPlugin {

    /**
     * Receive message and send its payload back to the sender as a response.
     *
     * @param echoMessage incoming message
     * @param senderId    unique agent's id
     * @return response frames
     * @throws Exception processing errors
     */
    @PayloadType(PluginPayloadType.Echo)
    List<Frame> receiveEcho(Echo.EchoMessage echoMessage, ByteString senderId) throws Exception;

    /**
     * Receive raw message and send its payload back to the sender as a response.
     *
     * @param echoMessage incoming message
     * @param senderId    unique agent's id
     * @return response frames
     * @throws Exception processing errors
     */
    @PayloadType(PluginPayloadType.EchoRaw)
    List<Frame> receiveRawEcho(ByteString echoMessage, ByteString senderId) throws Exception;

}
