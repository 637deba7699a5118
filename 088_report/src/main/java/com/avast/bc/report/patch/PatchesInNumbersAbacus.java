/*
 * Builds the patches-in-numbers report from patch status change events. count creates a fresh
 * DeviceCounter on each call and passes it the device id, machine name and patch list of every
 * PatchStatusesChangedCompanyEvent that streamOfEvents yields. It then hands the filled counter to
 * PatchesInNumbersMapper, which produces the result. eventTypes and group bind this abacus to that
 * single event type and to the PATCHES report group.
 */
package com.avast.bc.report.patch;

import com.avast.bc.device.DeviceService;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.patch.mapper.PatchesInNumbersMapper;
import com.avast.bc.report.patch.model.DeviceCounter;
import com.avast.bc.report.patch.model.PatchesInNumbers;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;

import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class PatchesInNumbersAbacus extends AbstractReportAbacus<PatchesInNumbers> {

    private DeviceService deviceService;

    PatchesInNumbersAbacus(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Collections.singleton(PatchStatusesChangedCompanyEvent.class);
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.PATCHES;
    }

    @Override
    public PatchesInNumbers count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // A new counter is made on every call, so totals from one report run never carry into
        // another.
        DeviceCounter deviceCounter = new DeviceCounter(deviceService);
        streamOfEvents(events, PatchStatusesChangedCompanyEvent.class)
                .forEach(event -> deviceCounter.add(event.getEvent().getDeviceId(),
                        event.getEvent().getMachineName(),
                        event.getEvent().getPatches()));
        return PatchesInNumbersMapper.map(deviceCounter);
    }
}
