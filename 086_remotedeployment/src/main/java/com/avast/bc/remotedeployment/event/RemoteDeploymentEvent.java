/*
 * Base event that carries a deployment config and its agents, tagged through CompanyEvent with the
 * config's company id. Equality, hashing and toString use only these two fields. Because equals
 * requires identical runtime classes, subclasses holding the same data stay distinct.
 */
package com.avast.bc.remotedeployment.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;

public class RemoteDeploymentEvent extends CompanyEvent
{
    private final RemoteDeploymentConfig remoteDeploymentConfig;
    private final Collection<RemoteDeploymentAgent> remoteDeploymentAgents;

    public RemoteDeploymentEvent(RemoteDeploymentConfig remoteDeploymentConfig, Collection<RemoteDeploymentAgent> remoteDeploymentAgents)
    {
        // The company id is read before anything is stored, so a null config fails here with a
        // NullPointerException instead of producing a half-built event.
        super(remoteDeploymentConfig.getCompanyId());

        this.remoteDeploymentConfig = remoteDeploymentConfig;
        // The collection is kept by reference, not copied. Later changes to the caller's
        // collection show through the getter and shift both hashCode and equals.
        this.remoteDeploymentAgents = remoteDeploymentAgents;
    }

    public RemoteDeploymentConfig getRemoteDeploymentConfig()
    {
        return remoteDeploymentConfig;
    }

    public Collection<RemoteDeploymentAgent> getRemoteDeploymentAgents()
    {
        return remoteDeploymentAgents;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(remoteDeploymentConfig, remoteDeploymentAgents);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        // This uses getClass rather than instanceof, so a RemoteDeploymentCreatedEvent and a
        // RemoteDeploymentDeletedEvent with equal config and agents are not equal.
        if (obj == null || this.getClass() != obj.getClass())
            return false;

        RemoteDeploymentEvent that = (RemoteDeploymentEvent) obj;

        return Objects.equal(this.remoteDeploymentConfig, that.remoteDeploymentConfig)
            && Objects.equal(this.remoteDeploymentAgents, that.remoteDeploymentAgents);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                          .add("remoteDeploymentConfig", remoteDeploymentConfig)
                          .add("remoteDeploymentAgents", remoteDeploymentAgents)
                          .toString();
    }
}
