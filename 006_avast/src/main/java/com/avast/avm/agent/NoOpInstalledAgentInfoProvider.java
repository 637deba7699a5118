/*
 * Under the STANDALONE ("av-management") profile this bean answers every installed-agent lookup
 * with no result, and @Primary makes it win over other InstalledAgentInfoProvider beans.
 */
package com.avast.avm.agent;

import com.avast.avm.agent.model.InstalledAgentInfo;
import com.avast.avm.config.AvmApplicationProfile;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * See {@link InstalledAgentInfoProvider}.
 */
@Named
@Profile(AvmApplicationProfile.STANDALONE)
@Primary
@SuppressWarnings("deprecation")
public class NoOpInstalledAgentInfoProvider implements InstalledAgentInfoProvider {

    @Override
    public Optional<InstalledAgentInfo> getAgentInfo(ByteString stationId, boolean validOnly) {
        // Both arguments are ignored, so a null station id or either validOnly value still yields
        // Optional.empty().
        return Optional.empty();
    }
}
