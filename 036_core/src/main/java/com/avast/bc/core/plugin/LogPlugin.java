/*
 * Declares entry points for cargo log frames and cargo status messages, each tagged with a payload
 * type and returning the frames to send back to the sender.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.proto.Cargo;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface LogPlugin {

	@PayloadType(PluginPayloadType.CargoLog)
	List<Frame> receiveCargo(Cargo.CargoL cargoLog, ByteString senderId) throws Exception;

	@PayloadType(PluginPayloadType.CargoStatus)
	List<Frame> processStatus(Cargo.CargoStatus cargoStatus, ByteString senderId) throws Exception;
}
