/*
 * Company event announcing that a BcClient was created from an installation token, with optional
 * station info, hardware guid and remote deployment device id. The optional values are held as
 * Optional objects, so an absent value is Optional.empty() rather than null. The two Migration…
 * subclasses extend it and pass empty optionals for what they lack. Equality uses client id, token
 * and the three optionals, and both subclasses replace it with their own rules.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;

import java.util.Optional;

public class ClientCreatedEvent
    extends CompanyEvent
{

    /**
     * All fields are final and set once in the constructor.
     */
    private final BcClient      bcClient;
    private final String        installationToken;
    private final Optional<StationInfoResponse> optStationInfo;
    private final Optional<String> optHardwareGuid;
    private final Optional<String> optRemoteDeploymentDeviceId;

    public ClientCreatedEvent(BcClient bcClient, String installationToken,
        Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid,
        Optional<String> optRemoteDeploymentDeviceId)
    {
        // The company id comes from the client, so the event belongs to the company that owns the
        // new client.
        super(bcClient.getCompanyId());

        // Each argument is checked by ArgumentAssertion before it is stored. The three Optional
        // arguments are checked as well, so callers pass Optional.empty() when a value is missing.
        ArgumentAssertion.mustNotBeNull(bcClient, "Client");
        this.bcClient = bcClient;

        ArgumentAssertion.mustNotBeNull(installationToken, "Installation token");
        this.installationToken = installationToken;

        ArgumentAssertion.mustNotBeNull( optStationInfo, "optStationInfo" );
        this.optStationInfo = optStationInfo;

        ArgumentAssertion.mustNotBeNull( optHardwareGuid, "optHardwareGuid" );
        this.optHardwareGuid = optHardwareGuid;

        ArgumentAssertion.mustNotBeNull( optRemoteDeploymentDeviceId, "optRemoteDeploymentDeviceId" );
        this.optRemoteDeploymentDeviceId = optRemoteDeploymentDeviceId;

    }

    public final BcClient getClient()
    {
        return bcClient;
    }

    public final String getClientIdAsString()
    {
        return bcClient.getIdAsString();
    }

    public final Optional<StationInfoResponse> getOptStationInfo()
    {
        return this.optStationInfo;
    }

    public final Optional<String> getOptHardwareGuid()
    {
        return this.optHardwareGuid;
    }

    public final Optional<String> getOptRemoteDeploymentDeviceId()
    {
        return this.optRemoteDeploymentDeviceId;
    }

    public final String getInstallationToken()
    {
        return installationToken;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
            .add("Client", getClient())
            .add("Installation token", getInstallationToken())
            .add("StationInfo", getOptStationInfo())
            .add("HardwareGuid", getOptHardwareGuid())
            .add("RemoteDeploymentDeviceId", getOptRemoteDeploymentDeviceId())
            .toString();
    }

    /**
     * Clients are compared by id only, not as whole objects. Two events with the same client id,
     * token and optionals are equal even if other client fields differ.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClientCreatedEvent)) {
            return false;
        }

        final ClientCreatedEvent that = (ClientCreatedEvent) obj;
        if (!this.getClient().getId().equals(that.getClient().getId())) {
            return false;
        }
        if (!this.getInstallationToken().equals(that.getInstallationToken())) {
            return false;
        }
        if (!this.getOptStationInfo().equals(that.getOptStationInfo())) {
            return false;
        }
        if( !this.getOptHardwareGuid().equals( that.getOptHardwareGuid() )) {
            return false;
        }
        if( !this.getOptRemoteDeploymentDeviceId().equals( that.getOptRemoteDeploymentDeviceId() )) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same five values that equals compares, so equal events get equal hashes.
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + getClient().getId().hashCode();
        result = 37 * result + getInstallationToken().hashCode();
        result =  37 * result + getOptStationInfo().hashCode();
        result =  37 * result + getOptHardwareGuid().hashCode();
        result =  37 * result + getOptRemoteDeploymentDeviceId().hashCode();
        return result;
    }
}
