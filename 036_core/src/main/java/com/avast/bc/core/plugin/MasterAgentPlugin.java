/*
 * Declares the master agent plugin. Status messages use the generic status-processing contract,
 * master public key responses arrive as a separate payload type, and both return the frames to
 * send back to the sender.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.MasterAgentExchange;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface MasterAgentPlugin extends StatusProcessingPlugin<MasterAgentExchange.MasterAgent.Status> {

	@PayloadType(PluginPayloadType.MasterAgentStatus)
	List<Frame> processStatus(MasterAgentExchange.MasterAgent.Status masterAgentStatus, ByteString senderId) throws Exception;

	@PayloadType(PluginPayloadType.MasterAgentMasterPubKeyResponse)
	List<Frame> processMasterPubKeyResponse(MasterAgentExchange.MasterAgent.MasterPubKey masterAgentMasterPubKeyResponse, ByteString senderId) throws Exception;
}
