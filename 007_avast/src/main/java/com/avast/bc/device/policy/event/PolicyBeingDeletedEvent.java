/*
 * Holds a policy id and a replacement policy id in final fields, with the company id passed to
 * CompanyEvent. equals and hashCode use only the two policy ids and need an exact class match.
 * toString prints both ByteStrings as they are.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class PolicyBeingDeletedEvent extends CompanyEvent {

    private final ByteString policyId;
    private final ByteString insteadUsePolicy;

    public PolicyBeingDeletedEvent(ByteString companyId, ByteString policyId, ByteString insteadUsePolicy) {
        super(companyId);
        this.policyId = policyId;
        this.insteadUsePolicy = insteadUsePolicy;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public ByteString getInsteadUsePolicy() {
        return insteadUsePolicy;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("policyId", policyId)
                .add("insteadUsePolicy", insteadUsePolicy)
                .toString();
    }

    /**
     * Guava hashes the pair as 31 * (31 + h(policyId)) + h(insteadUsePolicy). Swapping the two ids
     * generally changes the hash, just as equals treats them as ordered fields.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(policyId, insteadUsePolicy);
    }

    /**
     * The comparison tolerates nulls. Two events whose insteadUsePolicy is null on both sides
     * still compare equal when their policyId values match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PolicyBeingDeletedEvent other = (PolicyBeingDeletedEvent) obj;
        return Objects.equal(this.policyId, other.policyId) && Objects.equal(this.insteadUsePolicy, other.insteadUsePolicy);
    }

}
