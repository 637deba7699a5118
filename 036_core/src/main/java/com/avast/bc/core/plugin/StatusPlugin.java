/*
 * Contract for handling a client's sync status; its single method is bound to the SyncStatus
 * payload type and returns no reply frames.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.proto.StatusMessage;
import com.google.protobuf.ByteString;

@Intercept
public interface StatusPlugin {

    @PayloadType(PluginPayloadType.SyncStatus)
    void processStatus(StatusMessage.SyncStatus syncStatus, ByteString senderId) throws Exception;

}
