/*
 * Carries a policy and the list of its changes that were discarded, taking the company id from the
 * policy.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;

import java.util.List;

public class PolicyChangeDiscardedEvent extends CompanyEvent {

	private final Policy policy;
	private final List<PolicyChange> policyChangeList;

	public PolicyChangeDiscardedEvent(Policy policy, List<PolicyChange> policyChangeList) {
		// Reading the company id from the policy makes a null policy throw here.
		super(policy.getCompanyId());
		this.policy = policy;
		this.policyChangeList = policyChangeList;
	}

	public Policy getPolicy() {
		return policy;
	}

	public List<PolicyChange> getPolicyChangeList() {
		return policyChangeList;
	}
}
