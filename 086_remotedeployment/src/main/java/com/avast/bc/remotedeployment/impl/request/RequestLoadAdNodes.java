package com.avast.bc.remotedeployment.impl.request;

import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesRequest;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Class which creates the request to master agent to load the nodes (groups & devices) from AD.
 */
class RequestLoadAdNodes extends RequestBase {

    RequestLoadAdNodes(final RemoteDeploymentConfigDao remoteDeploymentConfigDao) {
        super(remoteDeploymentConfigDao);
    }

    /**
     * Creates a LoadAdNodesRequest for the passed deployment and marks the deployment as loading AD nodes.
     *
     * @param deploymentId Id of the deployment config.
     * @return LoadAdNodesRequest for the deployment.
     */
    Optional<Request> createRequest(final ByteString deploymentId) {
        final RemoteDeploymentConfig rdConfig = this.remoteDeploymentConfigDao.getById(deploymentId);
        // Only LOAD_AD_NODES is advanced to LOADING_AD_NODES. In any other state nothing is
        // stored, but the request is still built and returned.
        if (rdConfig.getDeploymentState() == RemoteDeploymentState.LOAD_AD_NODES) {
            rdConfig.setDeploymentState(RemoteDeploymentState.LOADING_AD_NODES);
            this.remoteDeploymentConfigDao.update(rdConfig);
        }

        // The result is always present, so callers always get a request to send for this
        // deployment.
        return Optional.of(LoadAdNodesRequest.newBuilder()
                .withId(deploymentId)
                // TODO: should get a filter from somewhere
                .withFilter("TODO_add_filter_here")
                .build());
    }
}
