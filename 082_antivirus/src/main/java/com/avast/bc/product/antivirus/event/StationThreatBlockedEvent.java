/*
 * Event listing the infected items on a station when a threat is blocked. One constructor serves
 * Jackson, rebuilding the event from timestamp, company id, station snapshot and item snapshots.
 * The other takes a live Station and its InfectedItem list and turns each item into a snapshot.
 * isThreatInVirusChest scans those snapshots for the CHEST action. Equality and hashing combine
 * the superclass's own checks with the item list, station, company id and timestamp.
 */
package com.avast.bc.product.antivirus.event;

import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.util.assertion.StateAssertion;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@EventId("StationThreatBlockedEvent")
public final class StationThreatBlockedEvent extends StationDomainEvent {

	/**
	 * Holds snapshots rather than live items. The getter hands out this same list object.
	 */
	private List<InfectedItemSnapshot> infectedItems;

	@JsonCreator
	public StationThreatBlockedEvent(
			@JsonProperty("timestamp") long timestamp,
			@JsonProperty("companyId") ByteString companyId,
			@JsonProperty("station") StationSnapshot station,
			@JsonProperty("infectedItems") List<InfectedItemSnapshot> infectedItems) {
		super(timestamp, companyId, station);
		// The deserialized list is kept as passed, without copying it.
		this.infectedItems = infectedItems;
	}

	public StationThreatBlockedEvent(Station station, List<InfectedItem> infectedItems) {
		super(station);

		// The list is checked for null here, before the stream below dereferences it.
		StateAssertion.mustNotBeNull(infectedItems, "InfectedItems");
		// Each item becomes one snapshot, in order, so two infected items give a two-element list.
		this.infectedItems = infectedItems.stream().map(InfectedItemSnapshot::new).collect(Collectors.toList());
	}

	@JsonIgnore
	public boolean isThreatInVirusChest() {
		// Stops at the first item whose action is CHEST. An empty list yields false.
		Optional<InfectedItemSnapshot> maybeInfectedItemInChest = this.infectedItems.stream()
				.filter(infectedItemSnapshot -> infectedItemSnapshot.getActionType() == ActionType.CHEST)
				.findFirst();
		return maybeInfectedItemInChest.isPresent();
	}

	public List<InfectedItemSnapshot> getInfectedItems() {
		return infectedItems;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("stationDomainEvent", super.toString())
				.add("infectedItems", infectedItems)
				.toString();
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, so equal events produce equal hashes.
		return 31 * super.hashCode() + java.util.Objects
				.hash(infectedItems, getStation(), getCompanyId(), getTimestamp());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because the class is final, comparing classes here behaves like an instanceof check plus
		// a null check.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final StationThreatBlockedEvent other = (StationThreatBlockedEvent) obj;
		// Objects.equals tolerates null on either side, which matters for the list and other
		// fields set by the Jackson constructor.
		return java.util.Objects.equals(this.infectedItems, other.infectedItems)
				&& java.util.Objects.equals(this.getStation(), other.getStation()) && java.util.Objects
				.equals(this.getCompanyId(), other.getCompanyId()) && java.util.Objects
				.equals(this.getTimestamp(), other.getTimestamp());
	}

}
