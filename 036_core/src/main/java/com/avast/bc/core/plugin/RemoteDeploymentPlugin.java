package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface RemoteDeploymentPlugin extends StatusProcessingPlugin<RemoteDeploymentExchange.RemoteDeployment.Status> {

    /**
     * Incoming types are the even numbers 220 to 230. Replies use the odd type one below each
     * response type, so 223 is answered with 224.
     */
    @PayloadType(220)
    List<Frame> processStatus(RemoteDeploymentExchange.RemoteDeployment.Status status, ByteString senderId) throws Exception;

    /**
     * Each processResponse overload is selected by its parameter type and payload type. The 222
     * abort response is only logged by the implementation.
     */
    @PayloadType(222)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.AbortRemoteDeploymentResponse response, ByteString senderId) throws Exception;

    @PayloadType(224)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckActiveDirectoryAccessibilityResponse response, ByteString senderId) throws Exception;

    @PayloadType(226)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse response, ByteString senderId) throws Exception;

    @PayloadType(228)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckStationsStateResponse response, ByteString senderId) throws Exception;

    @PayloadType(230)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.DeployStationsResponse response, ByteString senderId) throws Exception;

}
