/*
 * Aggregates seat usage for a subscription across its license containers. Total available seats
 * and the expired flag are computed once, at construction.
 */
package com.avast.bc.web.webservice.model.subscription;

import java.util.List;

import one.util.streamex.StreamEx;

public class SubscriptionDetail {
    private final int usedSeats;

    private final List<ContainerDetail> containerDetails;

    private final boolean trial;

    private final int availableSeats;

    private final boolean expired;

    public SubscriptionDetail(int usedSeats, boolean trial, List<ContainerDetail> containerDetails) {
        this.usedSeats = usedSeats;
        // Sums the per-container seats: containers with 5 and 10 seats give 15, and an empty list
        // gives 0.
        this.availableSeats = StreamEx.of(containerDetails)
                .mapToInt(ContainerDetail::getAvailableSeats)
                .sum();
        // Stored as given, so the caller's list is shared rather than copied.
        this.containerDetails = containerDetails;
        this.trial = trial;
        // Expired means the list has no containers; the containers' expiration instants are not
        // checked.
        this.expired = containerDetails.isEmpty();
    }

    public int getUsedSeats() {
        return usedSeats;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public List<ContainerDetail> getContainerDetails() {
        return containerDetails;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isExpired() {
        return expired;
    }
}
