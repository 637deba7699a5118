/*
 * Reports the list of policy changes applied to one policy. It is built either from a loaded
 * Policy or from just the policy and company ids. Both constructors fill policyId, so getPolicyId
 * always has a value, while getPolicy is null for the id-only form.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class PolicyChangeAppliedEvent extends CompanyEvent {

	private final Policy policy;
	private final ByteString policyId;
	private final List<PolicyChange> policyChangeList;

	public PolicyChangeAppliedEvent(Policy policy, List<PolicyChange> policyChangeList) {
		super(policy.getCompanyId());
		this.policy = policy;
		// The id is read once here, so getPolicyId keeps this value even if the Policy's id
		// changes later.
		this.policyId = policy.getId();
		this.policyChangeList = policyChangeList;
	}

	/**
	 * For publishers that have only the policy's ids; getPolicy() then returns null.
	 */
	public PolicyChangeAppliedEvent(ByteString policyId, ByteString companyId, List<PolicyChange> policyChangeList) {
		super(companyId);
		this.policy = null;
		this.policyId = policyId;
		this.policyChangeList = policyChangeList;
	}

	public Policy getPolicy() {
		return policy;
	}

	public ByteString getPolicyId() {
		return policyId;
	}

	public List<PolicyChange> getPolicyChangeList() {
		return policyChangeList;
	}

	public List<ByteString> getPolicyChangeListIds() {
		// Maps each change to its id in list order, returning a new list per call; an empty change
		// list gives an empty list.
		return policyChangeList.stream().map(Persistable::getId).collect(Collectors.toList());
	}
}
