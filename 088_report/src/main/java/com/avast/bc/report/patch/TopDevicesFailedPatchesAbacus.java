/*
 * Produces a table of the devices with the most failed patches, built from patch status change
 * events. count feeds the device id, machine name and patch list of every
 * PatchStatusesChangedCompanyEvent into a new DeviceCounter. TopDevicesMapper.topFailed then turns
 * that counter into at most TOP_N rows. eventTypes and group tie the abacus to that one event type
 * and to the PATCHES report group.
 */
package com.avast.bc.report.patch;

import com.avast.bc.device.DeviceService;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.patch.mapper.TopDevicesMapper;
import com.avast.bc.report.patch.model.DeviceCounter;
import com.avast.bc.report.patch.model.PatchTable;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;

import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

@Named
public class TopDevicesFailedPatchesAbacus extends AbstractReportAbacus<PatchTable> {

    /**
     * Maximum number of device rows requested from topFailed.
     */
    private static final int TOP_N = 10;

    private DeviceService deviceService;

    TopDevicesFailedPatchesAbacus(DeviceService deviceService) {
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
    public PatchTable count(List<CompanyEventWithMetadata> events,
            TimeFrameInterval timeFrameInterval,
            ZoneOffset zoneOffset,
            FirstDayOfWeek firstDayOfWeek) {

        // Fresh per call; the same counter type serves the deployed and missing tables, and only
        // the mapper call chooses the failed view.
        DeviceCounter counter = new DeviceCounter(deviceService);
        streamOfEvents(events, PatchStatusesChangedCompanyEvent.class)
                .forEach(event ->
                        counter.add(event.getEvent().getDeviceId(),
                                event.getEvent().getMachineName(),
                                event.getEvent().getPatches()));
        // The mapper, not this class, decides which devices rank highest by failures.
        return TopDevicesMapper.topFailed(TOP_N, counter);
    }
}
