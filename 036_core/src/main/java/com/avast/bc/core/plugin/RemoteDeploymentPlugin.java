/*
 * Declares the remote deployment plugin's entry points: one status handler and five overloaded
 * processResponse methods, each tied by @PayloadType to the client message it accepts. The
 * overloads differ only in their protobuf response class, so the annotation rather than the method
 * name tells which payload a method handles. Every method returns the frames to send back to the
 * sender. Status handling follows the StatusProcessingPlugin contract for the remote deployment
 * status type.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface RemoteDeploymentPlugin extends StatusProcessingPlugin<RemoteDeploymentExchange.RemoteDeployment.Status> {

    @PayloadType(PluginPayloadType.RemoteDeployment_Status)
    List<Frame> processStatus(RemoteDeploymentExchange.RemoteDeployment.Status status, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.RemoteDeployment_AbortResponse)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.AbortRemoteDeploymentResponse response, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.RemoteDeployment_CheckAdAccessResponse)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckActiveDirectoryAccessibilityResponse response, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.RemoteDeployment_LoadAdNodesResponse)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.LoadActiveDirectoryNodesResponse response, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.RemoteDeployment_CheckStationsStateResponse)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.CheckStationsStateResponse response, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.RemoteDeployment_DeployStationsResponse)
    List<Frame> processResponse(RemoteDeploymentExchange.RemoteDeployment.DeployStationsResponse response, ByteString senderId) throws Exception;

}
