/*
 * Records which policy of a company is being deleted and the policy id given to use in its place,
 * storing both ids as passed.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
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
		return Objects.toStringHelper(this)
				.add("policyId", policyId)
				.add("insteadUsePolicy", insteadUsePolicy)
				.toString();
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the two policy ids and ignore the company id given to the
		// superclass, so events from different companies with the same ids compare equal.
		return Objects.hashCode(policyId, insteadUsePolicy);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The exact class check means an instance of a subclass is never equal to an instance of
		// this class.
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		PolicyBeingDeletedEvent other = (PolicyBeingDeletedEvent) obj;
		return Objects.equal(policyId, other.policyId) && Objects.equal(insteadUsePolicy, other.insteadUsePolicy);
	}

}
