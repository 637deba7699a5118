/*
 * Carries a policy and the stations it was assigned to. The company id comes from the policy in
 * the constructor, so passing a null policy throws NullPointerException.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class PolicyAssignedToStationEvent extends CompanyEvent {

	private final Policy policy;
	private final Collection<Station> stations;

	public PolicyAssignedToStationEvent(Collection<Station> stations, Policy policy) {
		super(policy.getCompanyId());
		this.policy = policy;
		this.stations = stations;
	}

	public Policy getPolicy() {
		return policy;
	}

	public Collection<Station> getStations() {
		return stations;
	}

	public Collection<ByteString> getStationIds() {
		// Builds a new list on every call, in the stations' iteration order, keeping duplicates;
		// no stations gives an empty list.
		return stations.stream().map(Persistable::getId).collect(Collectors.toList());
	}
}
