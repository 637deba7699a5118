/*
 * Company event for a newly created client, carrying the client plus optional station info and an
 * optional hardware GUID. The one-argument constructor sets both optionals to Optional.empty(),
 * and the company id always comes from the client. Equality and hashing use the client's id and
 * both optionals rather than every client field, while toString prints the whole client object.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.Optional;

/**
 * Event that signals that a new client was created
 */
public class ClientCreatedEvent extends CompanyEvent {
    private final BcClient bcClient;

    private final Optional<StationInfoResponse> optStationInfo;

    private final Optional<String> optHardwareGuid;

    public ClientCreatedEvent(BcClient bcClient) {
        this(bcClient, Optional.empty(), Optional.empty());
    }

    public ClientCreatedEvent(BcClient bcClient, Optional<StationInfoResponse> optStationInfo, Optional<String> optHardwareGuid) {
        // The company id is read from the client before the null assertion runs, so a null client
        // fails here with NullPointerException.
        super(bcClient.getCompanyId());

        ArgumentAssertion.mustNotBeNull(bcClient, "Client");
        this.bcClient = bcClient;

        // Absence must be expressed as Optional.empty(), because the Optional references
        // themselves may not be null.
        ArgumentAssertion.mustNotBeNull(optStationInfo, "optStationInfo");
        this.optStationInfo = optStationInfo;

        ArgumentAssertion.mustNotBeNull(optHardwareGuid, "optHardwareGuid");
        this.optHardwareGuid = optHardwareGuid;
    }

    public final BcClient getClient() {
        return bcClient;
    }

    public final String getClientIdAsString() {
        return bcClient.getIdAsString();
    }

    public final Optional<StationInfoResponse> getOptStationInfo() {
        return optStationInfo;
    }

    public final Optional<String> getOptHardwareGuid() {
        return optHardwareGuid;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("Client", getClient())
                .add("StationInfo", getOptStationInfo())
                .add("HardwareGuid", getOptHardwareGuid())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true; // Instance equality
        }
        if (!(obj instanceof ClientCreatedEvent)) {
            return false;
        }
        ClientCreatedEvent that = (ClientCreatedEvent) obj;
        // ID equality
        if (!this.getClient().getId().equals(that.getClient().getId())) {
            return false;
        }
        if (!this.getOptStationInfo().equals(that.getOptStationInfo())) {
            return false;
        }
        if (!this.getOptHardwareGuid().equals(that.getOptHardwareGuid())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // An empty Optional hashes to 0, so with both absent the result is (629 + idHash) * 1369.
        result = result * 37 + this.getClient().getId().hashCode();
        result = result * 37 + this.getOptStationInfo().hashCode();
        result = result * 37 + this.getOptHardwareGuid().hashCode();
        return result;
    }
}
