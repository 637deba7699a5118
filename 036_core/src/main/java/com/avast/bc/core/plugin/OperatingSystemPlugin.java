/*
 * Declares the operating system plugin. Status messages use the status-processing contract and
 * return reply frames, while station info responses are handled without returning any frames.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.OperatingSystem;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface OperatingSystemPlugin extends StatusProcessingPlugin<OperatingSystem.OperatingSystemStatus> {
	@PayloadType(PluginPayloadType.OperatingSystemStatus)
	List<Frame> processStatus(OperatingSystem.OperatingSystemStatus status, ByteString senderId) throws Exception;

	@PayloadType(PluginPayloadType.OperatingSystemStationInfoResponse)
	void processStationInfo(OperatingSystem.OperatingSystemStationInfoResponse stationInfoResponse, ByteString senderId) throws Exception;
}
