/*
 * Event recording that an activation code was applied to a company, together with the wallet key
 * used, if there was one. The service publishes it on the event bus after each activator call
 * returns, whatever the result. Jackson rebuilds it through the three-argument constructor. The
 * four-argument constructor passes an explicit timestamp to the parent instead. Equality and hash
 * use only company id, wallet key and code.
 */
package com.avast.bc.billing.activation;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

@EventId("ActivationCodeActivatedEvent")
public class ActivationCodeActivatedEvent extends CompanyEvent {
    /**
     * Null when the company had no external license id at activation time.
     */
    private final String walletKey;
    private final String activationCode;

    public ActivationCodeActivatedEvent(
        @JsonProperty("companyId") ByteString companyId,
        @JsonProperty("activationCode") String activationCode,
        @JsonProperty("walletKey") String walletKey
    ) {
        super(companyId);
        this.walletKey = walletKey;
        this.activationCode = activationCode;
    }

    public ActivationCodeActivatedEvent(
        ByteString companyId,
        String activationCode,
        String walletKey,
        long timestamp
    ) {
        super(companyId, timestamp);
        this.walletKey = walletKey;
        this.activationCode = activationCode;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public String getActivationCode() {
        return activationCode;
    }

    @Override
    public int hashCode() {
        // The timestamp is left out here and in equals, so two events that differ only in time are
        // equal and hash alike.
        return Objects.hash(companyId(), walletKey, activationCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ActivationCodeActivatedEvent other = (ActivationCodeActivatedEvent) obj;
        return Objects.equals(companyId(), other.companyId()) &&
            Objects.equals(walletKey, other.walletKey) &&
            Objects.equals(activationCode, other.activationCode);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("companyId", companyId())
            .add("walletKey", walletKey)
            .add("activationCode", activationCode)
            .toString();
    }
}
