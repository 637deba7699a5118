/*
 * Contract for the policy plugin: a status-processing plugin over policy status payloads, whose
 * processPolicyStatus is bound to the PolicyStatus payload type and returns frames for the sender.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.StatusProcessingPlugin;
import com.avast.bc.proto.Policy;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface PolicyPlugin extends StatusProcessingPlugin<Policy.StatusPolicy> {

    @PayloadType(PluginPayloadType.PolicyStatus)
    List<Frame> processPolicyStatus(Policy.StatusPolicy statusPayload, ByteString senderId) throws Exception;
}
