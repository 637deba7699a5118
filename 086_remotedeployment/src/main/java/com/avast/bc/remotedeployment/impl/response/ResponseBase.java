package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.model.client.AbortRequest;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Base class for all response processors.
 */
abstract class ResponseBase {

    final AvmMasterAgentService masterAgentService;

    final RemoteDeploymentConfigDao remoteDeploymentConfigDao;

    ResponseBase(final AvmMasterAgentService masterAgentService,
                 final RemoteDeploymentConfigDao remoteDeploymentConfigDao) {
        this.masterAgentService = masterAgentService;
        this.remoteDeploymentConfigDao = remoteDeploymentConfigDao;
    }

    /**
     * The result is always present, so callers can return it directly as their own result.
     */
    Optional<Request> createAbortRequest(final ByteString remoteDeploymentId) {
        return Optional.of(AbortRequest.requestDeploymentAbort(remoteDeploymentId));
    }

    Optional<MasterAgent> getMasterAgentByStationId(final ByteString stationId) {
        return this.masterAgentService.getByStationId(stationId);
    }

    /**
     * Gets id of the master agent of the station which sent the response.
     * @param station Station created from the response.
     * @return Id of the master agent, empty when the station or its master agent is missing.
     */
    Optional<ByteString> getAgentId(Station station) {
        // A null station is treated like a station with no master agent: the result is empty,
        // which callers turn into an abort.
        if (station == null) {
            return Optional.empty();
        }

        // as we got the id of the station which responded we have to find an agent.
        final ByteString stationId = station.getId();
        final Optional<MasterAgent> maybeMasterAgent = this.masterAgentService.getByStationId(stationId);
        if (!maybeMasterAgent.isPresent()) {
            return Optional.empty();
        }

        final MasterAgent masterAgent = maybeMasterAgent.get();

        // This is the master agent's id, not the station's id.
        return Optional.of(masterAgent.getId());
    }
}
