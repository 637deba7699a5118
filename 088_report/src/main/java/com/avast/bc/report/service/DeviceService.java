/*
 * Turns per-device hit counts into report device entries, and adds current label, group and policy
 * details for each device that can still be found. getDevices collects the ids of the counted
 * devices. getExistingDevices resolves each id through the station service and then the device
 * service. mergeDevices walks the counted map again and builds an existing-station entry where
 * details were found, or a removed-station entry from the counted id and name otherwise. Each hit
 * count is copied unchanged from the input map into its entry.
 */
package com.avast.bc.report.service;

import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.report.common.model.CountedDevice;
import com.avast.bc.report.common.model.Device;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceService {

    /**
     * Resolves a station id to a station record; that record's device id is what the device detail
     * lookup needs.
     */
    private final AvService avService;
    private final com.avast.bc.device.DeviceService deviceService;

    @Inject
    public DeviceService(AvService avService,
                         com.avast.bc.device.DeviceService deviceService) {
        this.avService = avService;
        this.deviceService = deviceService;
    }

    public List<Device> getDevices(Map<CountedDevice, Long> devicesWithHits) {
        ArgumentAssertion.mustNotBeNull(devicesWithHits, "topNInfectedStations");

        List<ByteString> topInfectedDevicesIds = devicesWithHits.keySet()
                .stream()
                .map(CountedDevice::getId)
                .collect(Collectors.toList());
        // Keys of this map are station ids, so mergeDevices can match them against CountedDevice
        // ids.
        Map<ByteString, Optional<DeviceDetailView>> existingStations = getExistingDevices(topInfectedDevicesIds);

        return mergeDevices(devicesWithHits, existingStations);
    }

    /**
     * Ids the station service cannot resolve get no key at all. Found stations whose device detail
     * comes back null get an empty Optional. Both cases become removed stations in mergeDevices.
     * Keys come from Av::getId, and Collectors.toMap throws IllegalStateException if two stations
     * yield the same id.
     */
    private Map<ByteString, Optional<DeviceDetailView>> getExistingDevices(List<ByteString> stationIds) {
        return stationIds
                .stream()
                .map(avService::getByStationId)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toMap(Av::getId, av -> Optional.ofNullable(deviceService.getDetailViewByDeviceId(av.getDeviceId()))));
    }

    private List<Device> mergeDevices(Map<CountedDevice, Long> devicesWithHits,
                                      Map<ByteString, Optional<DeviceDetailView>> existingStationsAsMap) {
        // Results follow the key iteration order of the passed map, so a sorted input map keeps
        // its ranking in the output.
        List<Device> results = Lists.newLinkedList();
        for (CountedDevice countedDevice : devicesWithHits.keySet()) {
            Long counter = devicesWithHits.get(countedDevice);
            Optional<DeviceDetailView> optionalDevice = existingStationsAsMap.get(countedDevice.getId());
            // The null check covers ids with no key in the lookup map. The isPresent check covers
            // found stations without device details.
            if (optionalDevice != null && optionalDevice.isPresent()) {
                DeviceDetailView deviceView = optionalDevice.get();
                Device reportDevice = Device.existingStation(deviceView.getId(), deviceView.getLabel(), deviceView.getGroupName(), deviceView.getDevicePolicyName(), counter);
                results.add(reportDevice);
            } else {
                Device reportDevice = Device.removedStation(countedDevice.getId(), countedDevice.getName(), counter);
                results.add(reportDevice);
            }
        }
        return results;
    }


}
