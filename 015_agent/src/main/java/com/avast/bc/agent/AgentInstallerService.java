package com.avast.bc.agent;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentInstallationConfiguration;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.api.device.DevicePlatform;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

/**
 * Contract for building agent installers and their service sets. The two getServices overloads
 * take different input: one a token, the other a token plus a device platform.
 * configureInstaller works from a company id as a ByteString, while getServices and
 * batchUpdateInstallers take tokens as strings. batchUpdateInstallers names the setting id
 * stored with each token's configuration.
 */
public interface AgentInstallerService {

    /**
     * Builds a configured Installer instance for given agent using provided installation
     * parameters.
     */
    void configureInstaller(ByteString companyId, String token, ShardAwareId settingId, BuildType buildType,
                            Set<EndpointService> services);

    /**
     * Returns a configuration blob of the single generic installer specified by distributionId.
     *
     * @param distributionId Id of the distribution.
     * @return the blob.
     */
    AgentInstallationConfiguration getConfiguration(String distributionId);

    /**
     * Returns a set of installer parameters defining the agent's services.
     *
     * @return a set of services.
     */
    Set<EndpointService> getServices(String token);

    /**
     * Returns set of services to be installed according to the token's services and given device platform
     */
    Set<EndpointService> getServices(String token, DevicePlatform platform);

    /**
     * Returns a constructed installation token for the agent
     *
     * @param agent Agent
     * @return installation token
     */
    String getInstallationToken(Agent agent);

    /**
     * Updates the stored installer configurations of the given tokens to a new setting id.
     *
     * @param tokens installation tokens
     * @param newSettingsId setting id to store with each token's configuration
     */
    void batchUpdateInstallers(List<String> tokens, ShardAwareId newSettingsId);

}
