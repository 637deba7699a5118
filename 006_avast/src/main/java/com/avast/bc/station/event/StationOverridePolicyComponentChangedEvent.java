/*
 * Event signalling a change to a station's override policy component; it inherits its equality
 * (exact class and station id) from StationDomainEvent.
 */
package com.avast.bc.station.event;

import com.avast.bc.station.model.Station;

public class StationOverridePolicyComponentChangedEvent extends StationDomainEvent {
	public StationOverridePolicyComponentChangedEvent(Station originalStation) {
		super(originalStation);
	}
}
