/*
 * Records whether a master agent can reach the directory for a deployment, then either moves the
 * deployment on or fails it. processResponse resolves the config and the agent and updates the
 * agent's accessible flag, retry count and error code. On success it advances the config to
 * LOAD_AD_NODES; on failure it checks whether any agent of the deployment may still succeed. The
 * retry limit comes from settings.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the AD (active directory) availability check response.
 */
class ResponseCheckAdAccessibility extends ResponseBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResponseCheckAdAccessibility.class);

    private final RemoteDeploymentSettings settings;

    private final RemoteDeploymentAgentDao remoteDeploymentAgentDao;

    ResponseCheckAdAccessibility(final RemoteDeploymentSettings settings,
                                 final AvmMasterAgentService masterAgentService,
                                 final RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                                 final RemoteDeploymentAgentDao remoteDeploymentAgentDao) {
        super(masterAgentService, remoteDeploymentConfigDao);
        this.settings = settings;
        this.remoteDeploymentAgentDao = remoteDeploymentAgentDao;
    }


    Optional<Request> processResponse(final Station station, final CheckAdAccessibilityResponse response) {
        final ByteString rdConfigId = response.getId();

        final RemoteDeploymentConfig rdConfig = this.remoteDeploymentConfigDao.get(rdConfigId);
        if (rdConfig == null) {
            return createAbortRequest(rdConfigId);
        }

        // as we got the id of the station which responded we have to find an agent.
        final ByteString stationId = station.getId();
        final Optional<MasterAgent> maybeMasterAgent = getMasterAgentByStationId(stationId);
        if (!maybeMasterAgent.isPresent()) {
            // This abort uses the response id, which is the same id used to load rdConfig.
            return createAbortRequest(response.getId());
        }
        final MasterAgent masterAgent = maybeMasterAgent.get();
        final ByteString masterAgentId = masterAgent.getId();

        final boolean accessible = response.getAccessible();

        // The agent row is looked up by the pair of deployment config id and master agent id.
        final RemoteDeploymentAgent rdAgent = this.remoteDeploymentAgentDao.getByRdConfigIdAndMasterAgentId(rdConfigId, masterAgentId);
        // update fields on rd agent
        rdAgent.setAdAccessible(accessible);
        if (accessible == true) {
            // A success resets the retry count and error code, so earlier failures no longer count
            // against this agent.
            rdAgent.setRetries(0);
            rdAgent.setErrCode(0L);
        }
        else {
            // Each failure adds one retry. The error code is widened to Long, and a null code
            // stays null.
            rdAgent.setRetries(rdAgent.getRetries() + 1);
            rdAgent.setErrCode(response.getErrCode() == null ? null : Long.valueOf(response.getErrCode().intValue()));
        }
        // The agent is stored before the failure check, which reads all agents of the deployment
        // back through the DAO.
        this.remoteDeploymentAgentDao.update(rdAgent);

        // if the AD is not accessible, the deployment is marked as failed when no agent can reach AD any more
        if (accessible == false) {
            markDeploymentAsFailedWhenInaccessible(rdConfig);
            return Optional.empty();
        }

        // AD is accessible, so the deployment moves on to loading the AD nodes
        if (rdConfig.getDeploymentState().isStateCheckOrCheckingAdAccessibility()) {
            // The config only moves on from the check states, so a late response in any other
            // state leaves the state alone. LOAD_AD_NODES is the state RequestLoadAdNodes turns
            // into LOADING_AD_NODES.
            rdConfig.setDeploymentState(RemoteDeploymentState.LOAD_AD_NODES);
            this.remoteDeploymentConfigDao.update(rdConfig);
        }

        return Optional.empty();
    }

    private void markDeploymentAsFailedWhenInaccessible(RemoteDeploymentConfig config) {
        final List<RemoteDeploymentAgent> agents = this.remoteDeploymentAgentDao.getByRdConfigId(config.getId());

        // is there any agent which is or could be accessible to AD?
        final boolean possible = agents.stream().anyMatch(agent ->
                    (agent.getAdAccessible() != null && agent.getAdAccessible())
                    || agent.getRetries() < this.settings.getAdAccessibilityCheckCount());

        if (possible == false) {
            // Reached only when every agent has failed at least the configured number of times and
            // none is marked accessible, including when the deployment has no agents at all.
            LOGGER.debug("There are no agents which are accessible to AD! Setting deployment to FAILED state.");
            config.setDeploymentState(RemoteDeploymentState.FAILED);
            this.remoteDeploymentConfigDao.update(config);
        }
    }
}
