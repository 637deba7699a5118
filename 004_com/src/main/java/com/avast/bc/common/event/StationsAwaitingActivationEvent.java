/*
 * Reports stations still waiting for activation, marked either as a first alert or as a
 * close-to-expiration alert. Static factories for a single station or a collection choose the flag
 * and all lead to one private constructor that validates the inputs and copies the stations.
 * Equality, hashing and toString work on the stations' id strings rather than the Station objects,
 * and equality and hashing use only those ids and days.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * The event is issued if there are stations which are awaiting activation after specified waiting time
 */
public final class StationsAwaitingActivationEvent extends CompanyEvent {

	private final boolean isCloseToExpiration;
	private final int days;
	private final int daysRemaining;
	private final Collection<Station> stations;

	public static StationsAwaitingActivationEvent firstAlert(
		ByteString companyId,
		Collection<Station> stations,
		int days,
		int daysRemaining
	) {
		return new StationsAwaitingActivationEvent(companyId, stations, days, daysRemaining, false);
	}

	/**
	 * Wraps the single station in a one-element list and reuses the collection factory, so the
	 * same validation applies.
	 */
	public static StationsAwaitingActivationEvent firstAlert(ByteString companyId, Station station, int days, int daysRemaining) {
		return StationsAwaitingActivationEvent.firstAlert(companyId, Arrays.asList(station), days, daysRemaining);
	}

	public static StationsAwaitingActivationEvent closeToExpiration(
		ByteString companyId,
		Station station,
		int days,
		int daysRemaining
	) {
		return closeToExpiration(companyId, Arrays.asList(station), days, daysRemaining);
	}

	public static StationsAwaitingActivationEvent closeToExpiration(
		ByteString companyId,
		Collection<Station> stations,
		int days,
		int daysRemaining
	) {
		return new StationsAwaitingActivationEvent(companyId, stations, days, daysRemaining, true);
	}

	/**
	 * Private, so the expiration flag can only be set through the factories.
	 */
	private StationsAwaitingActivationEvent(
		ByteString companyId,
		Collection<Station> stations,
		int days,
		int daysRemaining,
		boolean isCloseToExpiration
	) {
		super(companyId);

		// Rejects a null or empty collection and negative counts; zero days is allowed.
		ArgumentAssertion.mustNotBeNullOrEmpty(stations, "Stations");
		ArgumentAssertion.mustNotBeNegative(days, "Days");
		ArgumentAssertion.mustNotBeNegative(daysRemaining, "Days remaining");

		// Copied into a new ArrayList, so later changes to the caller's collection do not alter
		// the event.
		this.stations = new ArrayList<>(stations);
		this.days = days;
		this.daysRemaining = daysRemaining;
		this.isCloseToExpiration = isCloseToExpiration;
	}

	public int days() {
		return days;
	}

	public int daysRemaining() {
		return daysRemaining;
	}

	public Collection<Station> stations() {
		return stations;
	}

	/**
	 * Runs the consumer once for each station, in the order of the copied list.
	 */
	public void forEachDevice(Consumer<Station> consumer) {
		stations.stream()
			.forEach(consumer);
	}

	public boolean isCloseToExpiration() {
		return isCloseToExpiration;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StationsAwaitingActivationEvent)) {
			return false;
		}

		final StationsAwaitingActivationEvent that = (StationsAwaitingActivationEvent) obj;
		// Compares id strings in order; daysRemaining and isCloseToExpiration are not compared, so
		// a first alert and a close-to-expiration alert for the same stations and days are equal.
		if (!stationIds().equals(that.stationIds())) {
			return false;
		}
		if (days != that.days) {
			return false;
		}
		return true;
	}

	/**
	 * Rebuilt on every call through Persistable::getIdAsString, so equals, hashCode and toString
	 * each walk the whole station list.
	 */
	private Collection<String> stationIds() {
		return stations().stream()
			.map(Persistable::getIdAsString)
			.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + stationIds().hashCode();
		// With days = 7: 37 * (629 + idsHash) + 7 = 23280 + 37 * idsHash, wrapping on overflow.
		result = 37 * result + days;
		return result;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
			.add("Stations", stationIds())
			.add("days", days)
			.add("days remaining", daysRemaining)
			.toString();
	}
}
