/*
 * Carries the groups that inherit a policy together with the policy they had before. The company
 * id is taken from that previous policy, so the previous policy must not be null.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class PolicyInheritedOnGroupEvent extends CompanyEvent {

	private final Collection<Group> groups;
	private final Policy previousPolicy;

	public PolicyInheritedOnGroupEvent(Collection<Group> groups, Policy previousPolicy) {
		super(previousPolicy.getCompanyId());
		this.groups = groups;
		this.previousPolicy = previousPolicy;
	}

	public Collection<Group> getGroups() {
		return groups;
	}

	public Policy getPreviousPolicy() {
		return previousPolicy;
	}

	public Collection<ByteString> getGroupIds() {
		// Builds a new list on every call, in the groups' iteration order, keeping duplicates; no
		// groups gives an empty list.
		return groups.stream().map(Persistable::getId).collect(Collectors.toList());
	}
}
