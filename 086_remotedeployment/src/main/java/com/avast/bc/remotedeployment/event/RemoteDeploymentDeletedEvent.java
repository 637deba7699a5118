/*
 * Marks a deleted deployment and adds no state over RemoteDeploymentEvent. Since equals compares
 * runtime classes, it never equals another event subtype that carries the same data.
 */
package com.avast.bc.remotedeployment.event;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;

import java.util.Collection;

public class RemoteDeploymentDeletedEvent extends RemoteDeploymentEvent
{

    public RemoteDeploymentDeletedEvent(RemoteDeploymentConfig remoteDeploymentConfig, Collection<RemoteDeploymentAgent> remoteDeploymentAgents)
    {
        super(remoteDeploymentConfig, remoteDeploymentAgents);
    }
}
