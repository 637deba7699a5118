/*
 * Carries a newly created policy; a null policy throws because its company id is read in the
 * constructor.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.policy.settings.core.model.Policy;

public class PolicyCreatedEvent extends CompanyEvent {

	private final Policy policy;

	public PolicyCreatedEvent(Policy policy) {
		super(policy.getCompanyId());
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}
}
