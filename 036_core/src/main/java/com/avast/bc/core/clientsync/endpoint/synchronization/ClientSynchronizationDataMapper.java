/*
 * Converts client synchronization traffic between protobuf bytes and model frames for a Netty
 * endpoint. mapRequest parses the bytes into a Message, converts its frames into model Frames
 * wrapped in ClientFrames, and pairs them with an execution context whose shard context comes from
 * the first frame. mapResponse goes the other way: it converts the model frames back to protobuf
 * and serializes them as a single Message. Both methods use the same FrameConverter instance.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.gpbconverter.FrameConverter;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts GPB Message to model frames and vice versa.
 */
@Named
public class ClientSynchronizationDataMapper implements NettyEndpointDataMapper<ClientFrames,ClientFrames> {

    private static Logger LOGGER = LoggerFactory.getLogger(ClientSynchronizationDataMapper.class);

    private final FrameConverter frameConverter = new FrameConverter();

    @Override
    public EnvironmentalData<ClientFrames> mapRequest(RequestContext requestContext, ByteString gpbMessage) throws Exception {
        // Malformed bytes make protobuf parsing throw, and the exception leaves this method
        // unchanged because it declares Exception.
        BusinessConsole.Message message = BusinessConsole.Message.parseFrom(gpbMessage.toByteArray());
        List<BusinessConsole.Frame> gpbFrames = message.getFramesList();

        // A request with no frames is rejected with INVALID_GPB_DATA rather than mapped. This
        // check also ensures that the get(0) call below has an element to read.
        if (gpbFrames != null && !gpbFrames.isEmpty()) {
            List<Frame> modelFrames = frameConverter.toModel(gpbFrames);
            ClientFrames clientFrames = ClientFrames.fromFrames(modelFrames);

            // Populate the initial execution context from the first Frame
            BcExecutionContext currentExecutionEnvironment = ExecutionContextHolder.getExecutionContext();

            BcExecutionContextImpl executionContext;
            // A fresh context is created when the thread has no context or the context has no id.
            // Otherwise the current context id and source data center are copied, so the request
            // keeps the existing context identity.
            if (currentExecutionEnvironment == null || (currentExecutionEnvironment.getContextId() == null)) {
                executionContext = new BcExecutionContextImpl();
            } else {
                executionContext = new BcExecutionContextImpl(currentExecutionEnvironment.getContextId(),
                        currentExecutionEnvironment.getSourceDataCenterId());
            }

            // Only the first frame's shard context is used; the shard contexts of any later frames
            // are not read here.
            executionContext.setShardContext((ShardContext) new ByteStringShardContext(modelFrames.get(0).getShardContext()));

            final EnvironmentalData<ClientFrames> modelEnvironmentalData = EnvironmentalDataImpl.newEnvironmentalData(clientFrames, executionContext);
            return modelEnvironmentalData;
        } else {
            // The error message names the client by the originating address taken from the request
            // session.
            throw new BusinessConsoleException(String.format("Got null or empty Frame list [%s] from Client [%s].", gpbFrames, requestContext.getSession().getClientInfo().getOriginatingAddress()), BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
        }
    }

    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<ClientFrames> modelFramesData) throws Exception {
        ClientFrames modelFrames = modelFramesData.getData();

        // There is no empty check on this path, so an empty frame list produces a Message with no
        // frames.
        final List<BusinessConsole.Frame> gpbFrames = frameConverter.toGpb(modelFrames.getFrames());

        final BusinessConsole.Message gpbMessage = BusinessConsole.Message.newBuilder()
                .addAllFrames(gpbFrames)
                .build();

        return gpbMessage.toByteString();
    }

}
