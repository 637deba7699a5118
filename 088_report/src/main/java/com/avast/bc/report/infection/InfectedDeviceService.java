/*
 * Builds the infected-device rows of a report from a map of station snapshots to infection counts.
 * The snapshot ids are looked up in one batch call to the station service, and the returned views
 * are indexed by id. Each snapshot then becomes a row: a station still found gets its current
 * label, group and real policy name, while one not found falls back to the id and name stored in
 * the snapshot. Counts pass through unchanged.
 */
package com.avast.bc.report.infection;

import com.avast.bc.common.event.StationSnapshot;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.report.infection.model.InfectedDevice;
import com.avast.bc.service.main.StationServiceObsolete;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
class InfectedDeviceService {

    private final StationServiceObsolete stationServiceObsolete;

    @Inject
    public InfectedDeviceService(StationServiceObsolete stationServiceObsolete) {
        this.stationServiceObsolete = stationServiceObsolete;
    }

    /**
     * Create list of infected devices ({@link InfectedDevice}) which contains station information, infection statistics
     * and information about assigned policy.
     *
     * @param topInfectedDevices top N infected devices
     * @return list of infected devices
     */
    List<InfectedDevice> getInfectedDevices(Map<StationSnapshot, Integer> topInfectedDevices) {
        ArgumentAssertion.mustNotBeNull(topInfectedDevices, "topNInfectedStations");

        List<ByteString> topInfectedDevicesIds = topInfectedDevices.keySet().stream()
                .map(StationSnapshot::getId)
                .collect(Collectors.toList());

        Map<ByteString, StationView> existingStations = getExistingStationView(topInfectedDevicesIds);

        return mapInfectedStations(topInfectedDevices, existingStations);
    }

    private Map<ByteString, StationView> getExistingStationView(List<ByteString> topInfectedDevicesIds) {
        // One query covers all ids; any id the service does not return is treated below as a
        // station that no longer exists.
        List<StationView> stations = stationServiceObsolete.getViewByStationIds(topInfectedDevicesIds);
        // Collectors.toMap throws IllegalStateException if two returned views share an id.
        return stations.stream().collect(Collectors.toMap(Persistable::getId, s -> s));
    }

    private List<InfectedDevice> mapInfectedStations(Map<StationSnapshot, Integer> topNInfectedDevices, Map<ByteString, StationView> existingStationsAsMap) {
        List<InfectedDevice> result = Lists.newLinkedList();
        // Rows follow the key iteration order of the given map, so a sorted or insertion-ordered
        // map keeps its ranking; an empty map gives an empty list.
        for (StationSnapshot topNInfectedDevice : topNInfectedDevices.keySet()) {
            Integer infectionCounter = topNInfectedDevices.get(topNInfectedDevice);
            // The lookup key is the snapshot id, the same id sent to the service above.
            StationView stationView = existingStationsAsMap.get(topNInfectedDevice.getId());
            // existing station
            if (stationView != null) {
                InfectedDevice infectedDevice = InfectedDevice.existingStation(stationView.getId(), stationView.getLabel(), stationView.getGroupName(), stationView.getRealPolicyName(), infectionCounter);
                result.add(infectedDevice);
                // old station, no longer among existing stations
            } else {
                // This row is built from the snapshot id and name alone, since no current view
                // exists to supply group or policy.
                InfectedDevice infectedDevice = InfectedDevice.oldStation(topNInfectedDevice.getId(), topNInfectedDevice.getName(), infectionCounter);
                result.add(infectedDevice);
            }
        }
        return result;
    }

}
