/*
 * Records the id of a deleted policy together with its company id. The string form, hash and
 * equality all depend only on the policy id.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class PolicyDeletedEvent extends CompanyEvent {

	private final ByteString policyId;

	public PolicyDeletedEvent(ByteString companyId, ByteString policyId) {
		super(companyId);
		this.policyId = policyId;
	}

	public ByteString getPolicyId() {
		return policyId;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("policyId", policyId)
				.toString();
	}

	@Override
	public int hashCode() {
		// The company id is not part of the hash or equality, so deletions of the same policy id
		// in different companies compare equal.
		return Objects.hashCode(policyId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		PolicyDeletedEvent other = (PolicyDeletedEvent) obj;
		return Objects.equal(policyId, other.policyId);
	}
}
