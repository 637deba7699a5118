/*
 * Maps a station id to an optional UninstallClient, returned as Guava's Optional rather than
 * java.util.Optional.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.client.UninstallClient;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

public interface TaskAgentUninstallService {

    Optional<UninstallClient> ensureClientUnInstallation(ByteString stationId);

}
