/*
 * Sorts a station's infected items into two groups and announces each non-empty group on the event
 * bus. Items revealed by a task become a threat-detected event, and items revealed by a shield
 * become a threat-blocked event. Callers add items with forInfections, set the station with
 * forStation, and then call publish, so the station has to be set before publish for the events to
 * carry it.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

public final class StationThreatsPublisher {
    /**
     * Nothing here clears these lists, so repeated forInfections calls add to them and each
     * publish sends every item gathered so far.
     */
    private List<InfectedItem> infectedItemsDetectedByTask = Lists.newArrayList();
    private List<InfectedItem> infectedItemsBlockedByShield = Lists.newArrayList();
    private final EventBus eventBus;
    private Station station;

    public StationThreatsPublisher(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    void forInfections(Collection<InfectedItem> infections) {
        for (InfectedItem infection : infections) {
            addInfection(infection);
        }
    }

    private void addInfection(InfectedItem infection) {
        // The task flag is checked first, so an item flagged by both goes only to the detected
        // list, and an item flagged by neither is dropped.
        if (infection.isRevealedByTask()) {
            infectedItemsDetectedByTask.add(infection);
        } else if (infection.isRevealedByShield()) {
            infectedItemsBlockedByShield.add(infection);
        }
    }

    void forStation(Station station) {
        this.station = station;
    }

    void publish() {
        publishThreatDetectedIfNeeded(station);
        publishThreatBlockedIfNeeded(station);
    }

    private void publishThreatDetectedIfNeeded(Station station) {
        if (!infectedItemsDetectedByTask.isEmpty()) {
            eventBus.publish(new StationThreatDetectedEvent(station, infectedItemsDetectedByTask));
        }
    }

    private void publishThreatBlockedIfNeeded(Station station) {
        if (!infectedItemsBlockedByShield.isEmpty()) {
            eventBus.publish(new StationThreatBlockedEvent(station, infectedItemsBlockedByShield));
        }
    }
}
