/*
 * Signals that a deployment has finished. It passes a fresh empty list, so
 * getRemoteDeploymentAgents returns an empty list, never null.
 */
package com.avast.bc.remotedeployment.event;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;

import java.util.ArrayList;

public class RemoteDeploymentFinishedEvent extends RemoteDeploymentEvent
{
    public RemoteDeploymentFinishedEvent(RemoteDeploymentConfig remoteDeploymentConfig)
    {
        super(remoteDeploymentConfig, new ArrayList<>());
    }
}
