/*
 * Carries a policy and the groups it was assigned to. The company id is read from the policy in
 * the constructor, so a null policy throws NullPointerException.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class PolicyAssignedToGroupEvent extends CompanyEvent {

	private final Policy policy;
	private final Collection<Group> groups;

	public PolicyAssignedToGroupEvent(Collection<Group> groups, Policy policy) {
		super(policy.getCompanyId());
		this.policy = policy;
		this.groups = groups;
	}

	public Policy getPolicy() {
		return policy;
	}

	public Collection<Group> getGroups() {
		return groups;
	}

	public Collection<ByteString> getGroupIds() {
		// Builds a new list on every call, in the groups' iteration order, keeping duplicates; no
		// groups gives an empty list.
		return groups.stream().map(Persistable::getId).collect(Collectors.toList());
	}
}
