/*
 * Event carrying the infected items found on a station when a threat is detected. Jackson rebuilds
 * it through the annotated constructor from stored fields. Domain code instead passes a Station
 * and live InfectedItem objects, and each item is copied into a snapshot. isThreatInVirusChest
 * reports whether any snapshot's action is CHEST. Equality requires superclass equality plus
 * matching items, station, company id and timestamp.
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

@EventId("StationThreatDetectedEvent")
public final class StationThreatDetectedEvent extends StationDomainEvent {

	/**
	 * Snapshot list shared with callers through getInfectedItems, which returns this list object
	 * itself.
	 */
	private List<InfectedItemSnapshot> infectedItems;

	@JsonCreator
	public StationThreatDetectedEvent(
			@JsonProperty("timestamp") long timestamp,
			@JsonProperty("companyId") ByteString companyId,
			@JsonProperty("station") StationSnapshot station,
			@JsonProperty("infectedItems") List<InfectedItemSnapshot> infectedItems) {
		super(timestamp, companyId, station);
		// Deserialized items are stored exactly as given.
		this.infectedItems = infectedItems;
	}

	public StationThreatDetectedEvent(Station station, List<InfectedItem> infectedItems) {
		super(station);

		// The null check runs before streaming, because stream() on a null list would throw.
		StateAssertion.mustNotBeNull(infectedItems, "InfectedItems");

		// Converts item by item, keeping order. Three infected items yield three snapshots.
		this.infectedItems = infectedItems.stream().map(InfectedItemSnapshot::new).collect(Collectors.toList());
	}

	/**
	 * Keeps this derived flag out of the JSON that Jackson writes.
	 */
	@JsonIgnore
	public boolean isThreatInVirusChest() {
		// findFirst returns as soon as a CHEST item appears. With no items, the Optional is empty
		// and the result is false.
		Optional<InfectedItemSnapshot> maybeInfectedItemInChest = infectedItems.stream()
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
		// Combines the superclass hash with the fields equals checks, keeping hashCode consistent
		// with equals.
		return 31 * super.hashCode() + java.util.Objects
				.hash(infectedItems, getStation(), getCompanyId(), getTimestamp());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// The superclass's equality must hold before this class's own fields are compared.
		if (!super.equals(obj)) {
			return false;
		}
		final StationThreatDetectedEvent other = (StationThreatDetectedEvent) obj;
		// Reading other's list through its getter gives the same field the direct access in the
		// sibling event class reads.
		return java.util.Objects.equals(this.infectedItems, other.getInfectedItems())
				&& java.util.Objects.equals(this.getStation(), other.getStation()) && java.util.Objects
				.equals(this.getCompanyId(), other.getCompanyId()) && java.util.Objects
				.equals(this.getTimestamp(), other.getTimestamp());
	}

}
