/*
 * Maps an agent ID to an optional setting ID.
 */
package com.avast.bc.device;

import com.google.protobuf.ByteString;

import java.util.Optional;

public interface AgentSettingResolver {
    Optional<ByteString> getAgentSettingId(ByteString agentId);
}
