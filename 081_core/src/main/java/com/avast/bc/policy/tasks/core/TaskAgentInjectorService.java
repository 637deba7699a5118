/*
 * Maps a station id to an optional DeployAgent, returned as java.util.Optional.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.client.DeployAgent;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface TaskAgentInjectorService {

    Optional<DeployAgent> ensureDeployAgent(ByteString stationId);

}
