/*
 * Ranks stations by how many infected items their threat events reported and returns the top ones
 * as Device entries. Each detected or blocked event adds one per infected item to a counter keyed
 * by a CountedDevice built from the event's station. The counter's top entries in descending order
 * are then handed to DeviceService, which produces the Device list placed in TopInfectedDevices.
 */
package com.avast.bc.report.infection;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.product.antivirus.event.StationThreatDetectedEvent;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.common.model.CountedDevice;
import com.avast.bc.report.common.model.Device;
import com.avast.bc.report.infection.model.TopInfectedDevices;
import com.avast.bc.report.service.DeviceService;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TopInfectedDevicesAbacus extends AbstractReportAbacus<TopInfectedDevices> {
    /**
     * Upper bound passed to the counter when selecting the highest-ranked stations.
     */
    private static final int TOP_N_INFECTED_DEVICES = 10;

    private final DeviceService deviceService;

    @Inject
    public TopInfectedDevicesAbacus(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Sets.newHashSet(Arrays.asList(StationThreatDetectedEvent.class, StationThreatBlockedEvent.class));
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.THREATS;
    }

    @Override
    public TopInfectedDevices count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // Starts empty, so only stations that appear in the events can be ranked.
        ObjectCounter<CountedDevice> stationCounter = ObjectCounter.newEmptyInstance();

        streamOfEvents(events, StationThreatDetectedEvent.class).forEach(event -> setupCounters(stationCounter, event.getStation(), event.getInfectedItems()));
        streamOfEvents(events, StationThreatBlockedEvent.class).forEach(event -> setupCounters(stationCounter, event.getStation(), event.getInfectedItems()));

        // Ordering and cutting to the limit happen inside the counter; this class only supplies
        // the limit.
        Map<CountedDevice, Long> topNInfectedDevices = stationCounter.asSortedMapDesc(TOP_N_INFECTED_DEVICES);

        // The device service receives the ranked map with its counts and turns it into the
        // report's Device list.
        List<Device> devices = deviceService.getDevices(topNInfectedDevices);

        return new TopInfectedDevices(devices);
    }

    private void setupCounters(ObjectCounter<CountedDevice> stationSnapshotCounter, StationSnapshot station, List<InfectedItemSnapshot> infectedItems) {
        // The item itself is ignored; only the number of items matters. An event with four items
        // adds 4 for its station, and equal CountedDevice keys from different events add up.
        infectedItems.forEach(v -> stationSnapshotCounter.increment(CountedDevice.of(station)));
    }
}
