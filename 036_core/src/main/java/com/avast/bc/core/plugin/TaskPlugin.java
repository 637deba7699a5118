/*
 * Declares the task plugin's handlers for task statuses, client uninstall payloads, cargo results
 * and the client-uninstall system payload, each bound by @PayloadType to the payload it receives.
 * The status and cargo handlers return frame lists and the uninstall handler returns a single
 * frame. The farewell handler returns nothing.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.Cargo;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.proto.Tasks;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface TaskPlugin extends StatusProcessingPlugin<Tasks.TaskStatuses> {

    @PayloadType(PluginPayloadType.TaskStatus)
    List<Frame> processStatus(Tasks.TaskStatuses statusPayload, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.UninstallClient)
    Frame ensureClientUninstallation(Tasks.UninstallClient clientUninstallPayload, ByteString senderId) throws Exception;

    @PayloadType(PluginPayloadType.CargoResult)
    List<Frame> receiveCargo(Cargo.CargoR cargoResponse, ByteString senderId) throws Exception;

    @PayloadType(SystemPayloadType.ClientUninstall)
    void processClientFarewell(SystemPayload.ClientInstallation clientInstallation, ByteString from) throws Exception;

}
