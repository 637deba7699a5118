/*
 * Converts client traffic between protobuf BusinessConsole.Message bytes and ClientFrames.
 * Incoming bytes are parsed, rejected if they carry no frames, and converted to model frames.
 * Outgoing frames are converted to protobuf and packed into one message, and an encoding of zero
 * bytes is rejected. Both directions use the same FrameConverter and signal rejection with
 * BusinessConsoleException and INVALID_GPB_DATA.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.gpbconverter.FrameConverter;
import com.avast.bc.proto.BusinessConsole;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import javax.inject.Named;

/**
 * Maps frames from client (external format) to internal one.
 */
@Named
public class ClientFramesMapper {

    private static final String EMPTY_REQUEST = "Got null or empty Frame list [%s] from Client [%s].";
    private static final String EMPTY_RESPONSE = "Empty outgoing payload for client with id [%s].";

    /**
     * One converter instance is created with the mapper and used by both directions.
     */
    private final FrameConverter frameConverter = new FrameConverter();

    /**
     * The remote address is used only in the error message. A parse failure propagates as
     * InvalidProtocolBufferException.
     */
    public ClientFrames map(byte[] gpbArray, String clientRemoteAddr) throws InvalidProtocolBufferException {

        BusinessConsole.Message message = BusinessConsole.Message.parseFrom(gpbArray);
        List<BusinessConsole.Frame> gpbFrames = message.getFramesList();
        // A message that parses but has no frames is rejected, so later steps always get at least
        // one frame.
        if (gpbFrames == null || gpbFrames.isEmpty()) {

            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA,
                String.format(EMPTY_REQUEST, gpbFrames, clientRemoteAddr));
        }

        List<Frame> modelFrames = frameConverter.toModel(gpbFrames);
        return ClientFrames.fromFrames(modelFrames);
    }

    public byte[] map(ClientFrames clientFrames) throws Exception {

        List<BusinessConsole.Frame> gpbFrames = frameConverter.toGpb(clientFrames.getFrames());
        BusinessConsole.Message gpbMessage = BusinessConsole.Message.newBuilder().addAllFrames(gpbFrames).build();
        byte[] payload = gpbMessage.toByteArray();
        // The builder sets only frames, so an empty ClientFrames gives a message that encodes to
        // zero bytes and is rejected here instead of being sent.
        if (payload.length == 0) {

            throw new BusinessConsoleException(AvmErrorCodes.INVALID_GPB_DATA,
                String.format(EMPTY_RESPONSE, IdUtil.idAsString(clientFrames.getClientId())));
        }

        return payload;
    }

}
