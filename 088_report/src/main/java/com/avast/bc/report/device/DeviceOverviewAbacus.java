/*
 * Builds the device overview report from company events: the number of stations approved and the
 * number removed. It declares the two event types it reads and its report group. count looks at
 * the events only and filters them by type through the base class's streamOfEvents. Each count
 * tallies matching events or stations as they appear, without deduplication.
 */
package com.avast.bc.report.device;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.device.model.DeviceOverview;
import com.avast.bc.station.event.StationSnapshotWithFlags;
import com.avast.bc.station.event.StationStatusChangedEvent;
import com.avast.bc.station.event.StationsApprovedEvent;
import com.avast.bc.station.model.StationReinstallResolveAction;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

/**
 * Component for computing {@link DeviceOverview} report from list of events.
 */
@Named
public class DeviceOverviewAbacus extends AbstractReportAbacus<DeviceOverview>
{

   /**
    * Lists the only two event classes that count reads.
    */
   @Override
   public Set<Class<? extends CompanyEvent>> eventTypes()
   {
      return Sets.newHashSet(Arrays.asList(StationsApprovedEvent.class, StationStatusChangedEvent.class));
   }

   @Override
   public ReportGroup group()
   {
      return ReportGroup.DEVICES;
   }

   /**
    * The time frame, zone offset and first day of week are not used, so every matching event in
    * the list is counted.
    */
   @Override
   public DeviceOverview count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek)
   {
      long approvedStationsCount = approvedStationsCount(events);
      long removedStationsCount = removedStationsCount(events);

      return new DeviceOverview(removedStationsCount, approvedStationsCount);
   }

   /**
    * Counts each station in each approved event, including repeats. A station counts if it was not
    * reinstalled, or if it was reinstalled with a non-null resolve action other than MERGED.
    * Example: one fresh station, one reinstalled with MERGED and one reinstalled with a null
    * action gives 1.
    */
   private long approvedStationsCount(List<CompanyEventWithMetadata> events)
   {
      return streamOfEvents(events, StationsApprovedEvent.class)
         .map(StationsApprovedEvent::getStations)
         .flatMap(Collection::stream)
         .filter(station -> !station.isReinstalled() || isReinstalledButNotMerged(station))
         .count();
   }

   /**
    * Counts events, not distinct stations, so a station removed twice counts twice.
    */
   private long removedStationsCount(List<CompanyEventWithMetadata> events)
   {
      return streamOfEvents(events, StationStatusChangedEvent.class)
         .filter(event -> isRemovedByUserFromConsoleAndWaitingToUninstall(event) || isUninstalledDirectlyFromStation(event))
         .count();
   }

   private boolean isReinstalledButNotMerged(StationSnapshotWithFlags station)
   {
      return station.isReinstalled() && station.getStationReinstallResolveAction() != null && station.getStationReinstallResolveAction() != StationReinstallResolveAction.MERGED;
   }

   private boolean isRemovedByUserFromConsoleAndWaitingToUninstall(StationStatusChangedEvent event)
   {
      return (event.getOldStatus() == StationStatus.APPROVED || event.getOldStatus() == StationStatus.SUSPENDED) && event.getNewStatus() == StationStatus.UNINSTALL_PENDING;
   }

   /**
    * Excluding UNINSTALL_PENDING means that a console removal followed by FAREWELL counts once,
    * through the other check, and not twice.
    */
   private boolean isUninstalledDirectlyFromStation(StationStatusChangedEvent event)
   {
      return event.getNewStatus() == StationStatus.FAREWELL && event.getOldStatus() != StationStatus.UNINSTALL_PENDING;
   }
}
