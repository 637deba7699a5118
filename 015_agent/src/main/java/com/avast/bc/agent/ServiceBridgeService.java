package com.avast.bc.agent;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.InstallationFailure;
import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.bc.device.connector.ServiceInstallationService;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service-bridge operations on agents, built on ServiceInstallationService. The reinstall
 * overloads differ: one targets a single agent id with one service set, the other maps each agent
 * id to its own service set and takes upgradeAgent alongside. Both handle methods take an
 * agent-side event and return the resulting ServiceBridgeStatus. installService applies one
 * service and configuration to every id in the set.
 */
public interface ServiceBridgeService extends ServiceInstallationService {

    /**
     * Installs services on agent.
     */
    void installServices(Agent agent, String token,
                         Set<EndpointService> services);

    /**
     * Reinstalls services on given agent.
     */
    void reinstallServices(Agent agent, String token,
                           Set<EndpointService> services);

    /**
     * Reinstalls services on supplied agent ids.
     */
    void reinstallServices(Agent agent, Map<String, Set<EndpointService>> tokenToServicesMap);

    /**
     * Handles service status change on agent side.
     */
    ServiceBridgeStatus handleServiceStatusChangeOnAgent(Agent agent, EndpointService service,
                                                         ServiceBridgeStatus current);

    /**
     * Handles installation failure on agent side.
     */
    ServiceBridgeStatus handleInstallationFailure(Agent agent, EndpointService service,
                                                  InstallationFailure failure);

    /**
     * Returns list of all service bridges of an agent.
     */
    List<ServiceBridgeRecord> getServiceBridges(Agent agent);

    /**
     * Installs selected service on provided agents
     *
     * @param agentIds - set of AgentIds that should be installed there
     * @param service  - service to install
     * @param configuration - installation configuration
     */
    void installService(Set<ByteString> agentIds, EndpointService service, ServiceInstallationConfiguration configuration);

}
