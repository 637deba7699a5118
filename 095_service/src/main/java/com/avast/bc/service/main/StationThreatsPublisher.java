/*
 * Collects infected items and turns them into at most two events on the EventBus: one for items
 * revealed by a task and one for items revealed by a shield. Callers pass items in through
 * forInfections, set the station with forStation, and then call publish. The lists and the station
 * stay in mutable fields between these calls.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.event.StationThreatBlockedEvent;
import com.avast.bc.common.event.StationThreatDetectedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

final class StationThreatsPublisher {
    private List<InfectedItem> infectedItemsDetectedByTask = Lists.newArrayList();
    private List<InfectedItem> infectedItemsBlockedByShield = Lists.newArrayList();
    private final EventBus eventBus;
    private Station station;

    StationThreatsPublisher(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    void forInfections(Collection<InfectedItem> infections) {
        for (InfectedItem infection : infections) {
            addInfection(infection);
        }
    }

    /**
     * Task detection wins when an item reports both sources, and an item that reports neither is
     * dropped.
     */
    private void addInfection(final InfectedItem infection) {
        if (infection.isRevealedByTask()) {
            infectedItemsDetectedByTask.add(infection);
        } else if (infection.isRevealedByShield()) {
            infectedItemsBlockedByShield.add(infection);
        }
    }

    void forStation(Station station) {
        this.station = station;
    }

    /**
     * Both events use the station set by forStation, so forStation must be called before this.
     */
    void publish() {
        publishThreatDetectedIfNeeded(station);
        publishThreatBlockedIfNeeded(station);
    }

    /**
     * An empty list publishes nothing, so a batch with only shield items produces just the blocked
     * event.
     */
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
