/*
 * Reports threats blocked on a station as a list of InfectedItemSnapshot objects. It is built
 * either from a Station and InfectedItem list, turning each item into a snapshot, or by Jackson
 * from timestamp, company id, station snapshot and item list. Equality adds the items, station,
 * company id and timestamp to the base class check, and isThreatInVirusChest tells whether any
 * item has the CHEST action.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.stationlog.ActionType;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.util.assertion.StateAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public final class StationThreatBlockedEvent extends StationDomainEvent {

	private List<InfectedItemSnapshot> infectedItems;

	@JsonCreator
	public StationThreatBlockedEvent(
		@JsonProperty("timestamp") long timestamp,
		@JsonProperty("companyId") ByteString companyId,
		@JsonProperty("station") StationSnapshot station,
		@JsonProperty("infectedItems") List<InfectedItemSnapshot> infectedItems) {

		super(timestamp, companyId, station);
		this.infectedItems = infectedItems;
	}

	public StationThreatBlockedEvent(Station station, List<InfectedItem> infectedItems) {
		super(station);
		// The list must be non-null but may be empty, which yields an event with no items.
		StateAssertion.mustNotBeNull(infectedItems, "InfectedItems");
		this.infectedItems = infectedItems.stream()
			.map(InfectedItemSnapshot::new)
			.collect(Collectors.toList());
	}

	@JsonIgnore
	public boolean isThreatInVirusChest() {
		// Stops at the first item whose action type is CHEST; an empty list gives false.
		Optional<InfectedItemSnapshot> maybeInfectedItemInChest = infectedItems.stream()
			.filter(item -> item.getActionType() == ActionType.CHEST)
			.findFirst();
		return maybeInfectedItemInChest.isPresent();
	}

	public List<InfectedItemSnapshot> getInfectedItems() {
		return infectedItems;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("stationDomainEvent", super.toString())
			.add("infectedItems", infectedItems)
			.toString();
	}

	/**
	 * Base hash times 31 plus the combined hash of items, station, company id and timestamp, the
	 * same values checked in equals.
	 */
	@Override
	public int hashCode() {
		return (super.hashCode() * 31) + Objects.hashCode(infectedItems, getStation(), getCompanyId(), getTimestamp());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			// The exact class match and the base equals must both pass before the local fields are
			// compared.
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else if (!super.equals(obj)) {
			return false;
		}
		StationThreatBlockedEvent other = (StationThreatBlockedEvent) obj;
		return Objects.equal(infectedItems, other.infectedItems)
			&& Objects.equal(getStation(), other.getStation())
			&& Objects.equal(getCompanyId(), other.getCompanyId())
			&& Objects.equal(getTimestamp(), other.getTimestamp());
	}

}
