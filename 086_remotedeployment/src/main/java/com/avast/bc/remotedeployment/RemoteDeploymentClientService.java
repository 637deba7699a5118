/*
 * Declares tenant-scoped handlers, each taking the tenant id as raw bytes and one incoming
 * message, and returning follow-up Request values. Status is the only handler typed to return a
 * list, so it can yield several requests, while the other four return an Optional holding at most
 * one.
 */
package com.avast.bc.remotedeployment;

import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse;
import com.avast.bc.remotedeployment.model.client.DeployStationsResponse;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.Status;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

public interface RemoteDeploymentClientService
{
    /**
     * An empty list here, or an empty Optional from the other handlers, means there is no
     * follow-up request, so callers handle that case without null checks.
     */
    List<Request> processStatus(ByteString tenantId, Status status);

    Optional<Request> processCheckAdAccessibilityResponse(ByteString tenantId, CheckAdAccessibilityResponse checkAdAccessibilityResponse);

    Optional<Request> processLoadAdNodesResponse(ByteString tenantId, LoadAdNodesResponse loadAdNodesResponse);

    Optional<Request> processCheckStationsStateResponse(ByteString tenantId, CheckStationsStateResponse checkStationsStateResponse);

    Optional<Request> processDeployStationsResponse(ByteString tenantId, DeployStationsResponse deployStationsResponse);
}
