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
 * take different input: one an agent id, the other a services definition in JSON plus a device
 * platform. configureInstaller works from an agent id as a ByteString, while getServices and
 * batchUpdateInstallers take agent ids as strings. batchUpdateInstallers names the shard that
 * processes the requests.
 */
public interface AgentInstallerService {

    /**
     * Builds a configured Installer instance for given agent using provided installation
     * parameters.
     */
    void configureInstaller(ByteString agentId, String installationToken, ShardAwareId shardId, BuildType buildType,
                            Set<EndpointService> agentParams);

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
    Set<EndpointService> getServices(String agentId);

    /**
     * Returns set of services to be installed according to the services definition and given device platform
     */
    Set<EndpointService> getServices(String servicesJson, DevicePlatform platform);

    /**
     * Returns a constructed installation token for the agent
     *
     * @param agent Agent
     * @return installation token
     */
    String getInstallationToken(Agent agent);

    /**
     * Submits requests to update installers to a given shard.
     *
     * @param agentIds agent ids
     * @param sendTo shard that should process the request
     */
    void batchUpdateInstallers(List<String> agentIds, ShardAwareId sendTo);

}
