package com.avast.avm.agent;

import com.avast.avm.agent.model.InstalledAgentInfo;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Looks up information about an installed agent by its station id.
 */
@Deprecated
public interface InstalledAgentInfoProvider {

    /**
     * The standalone-profile implementation returns empty for every station id and flag.
     */
    Optional<InstalledAgentInfo> getAgentInfo(ByteString stationId, boolean validOnly);
}
