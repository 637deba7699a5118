/*
 * Carries the stations that inherit a policy together with the policy they had before. The company
 * id is read from that previous policy, so a null previous policy throws NullPointerException.
 */
package com.avast.bc.policy.settings.core.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class PolicyInheritedOnStationEvent extends CompanyEvent {

	private final Collection<Station> stations;
	private final Policy previousPolicy;

	public PolicyInheritedOnStationEvent(Collection<Station> stations, Policy previousPolicy) {
		super(previousPolicy.getCompanyId());
		this.stations = stations;
		this.previousPolicy = previousPolicy;
	}

	public Collection<Station> getStations() {
		return stations;
	}

	public Collection<ByteString> getStationIds() {
		// Builds a new list on every call, in the stations' iteration order, keeping duplicates;
		// no stations gives an empty list.
		return stations.stream().map(Persistable::getId).collect(Collectors.toList());
	}

	public Policy getPreviousPolicy() {
		return previousPolicy;
	}
}
