/*
 * Company event raised for stations still waiting for activation, in two kinds: a first alert or a
 * close-to-expiration warning. Static factories pick the kind and accept either one station or a
 * collection. Every factory ends in the private constructor, which validates the input and copies
 * the stations. Equality and hashing use only the ordered station id strings and the days, so
 * neither the kind nor the remaining days affects them.
 */
package com.avast.bc.station.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class StationsAwaitingActivationEvent extends CompanyEvent {

    /**
     * Set to true only by the closeToExpiration factories.
     */
    private final boolean isCloseToExpiration;
    private final int days;
    private final int daysRemaining;
    private final Collection<Station> stations;

    public static StationsAwaitingActivationEvent firstAlert(ByteString companyId, Collection<Station> stations, int days, int daysRemaining) {
        return new StationsAwaitingActivationEvent(companyId, stations, days, daysRemaining, false);
    }

    /**
     * Wraps the single station in a one-element list and delegates to the collection form.
     */
    public static StationsAwaitingActivationEvent firstAlert(ByteString companyId, Station station, int days, int daysRemaining) {
        return firstAlert(companyId, Arrays.asList(station), days, daysRemaining);
    }

    public static StationsAwaitingActivationEvent closeToExpiration(ByteString companyId, Station station, int days, int daysRemaining) {
        return closeToExpiration(companyId, Arrays.asList(station), days, daysRemaining);
    }

    public static StationsAwaitingActivationEvent closeToExpiration(ByteString companyId, Collection<Station> stations, int days, int daysRemaining) {
        return new StationsAwaitingActivationEvent(companyId, stations, days, daysRemaining, true);
    }

    private StationsAwaitingActivationEvent(ByteString companyId, Collection<Station> stations, int days, int daysRemaining, boolean isCloseToExpiration) {
        super(companyId);
        // A null or empty station collection is refused, and so are negative day values.
        ArgumentAssertion.mustNotBeNullOrEmpty(stations, "Stations");
        ArgumentAssertion.mustNotBeNegative(days, "Days");
        ArgumentAssertion.mustNotBeNegative(daysRemaining, "Days remaining");
        // Because of the copy, later changes to the caller's collection do not reach the event;
        // stations() still returns this internal list.
        this.stations = new ArrayList<>(stations);
        this.days = days;
        this.daysRemaining = daysRemaining;
        this.isCloseToExpiration = isCloseToExpiration;
    }

    public int days() {
        return this.days;
    }

    public int daysRemaining() {
        return this.daysRemaining;
    }

    public Collection<Station> stations() {
        return this.stations;
    }

    public void forEachDevice(Consumer<Station> consumer) {
        this.stations.stream().forEach(consumer);
    }

    public boolean isCloseToExpiration() {
        return this.isCloseToExpiration;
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
        // For example, a firstAlert and a closeToExpiration for the same stations and 5 days are
        // equal even when daysRemaining differs.
        if (!this.stationIds().equals(that.stationIds())) {
            return false;
        }
        if (this.days != that.days) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh list on each call by mapping every station through
     * ByteStringPersistable.getIdAsString; the order follows the stored list.
     */
    private Collection<String> stationIds() {
        return stations().stream()
            .map(ByteStringPersistable::getIdAsString)
            .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The hash follows equals: start at 17, multiply by 37 and add the id list hash, then
        // multiply by 37 and add days.
        result = 37 * result + this.stationIds().hashCode();
        result = 37 * result + days;
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("Stations", stationIds())
            .add("days", days)
            .add("days remaining", daysRemaining)
            .toString();
    }
}
