/*
 * Gathers, per device, the sets of patch IDs in each status, which the mappers then turn into
 * summary numbers and top-device tables. add resolves a display label for the device through
 * DeviceService and merges the given patch details into that device's PatchStatuses. counter
 * exposes the live map that those calls fill.
 */
package com.avast.bc.report.patch.model;

import com.avast.bc.device.DeviceService;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.patch.api.PatchDetails;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public class DeviceCounter {

    private final Map<Device, PatchStatuses> counters = Maps.newHashMap();

    private DeviceService deviceService;

    public DeviceCounter(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    @JsonAnySetter
    public void add(UUID deviceId, String deviceName, List<PatchDetails> patchDetails) {
        ByteString deviceIdAsByteString = IdUtil.idAsByteString(deviceId);

        Optional<com.avast.bc.device.model.Device> maybeDevice = deviceService.getById(deviceIdAsByteString);

        String deviceLabel;

        if (maybeDevice.isPresent()) {
            deviceLabel = maybeDevice.get().getLabel();
        } else {
            deviceLabel = deviceName;
        }

        Device device = new Device(deviceId, deviceLabel);

        // Devices are equal by ID alone, so a later call for the same ID merges into the existing
        // entry, and the key keeps the label from the first call.
        PatchStatuses patchStatuses = counters.get(device);

        // An empty patchDetails list creates no entry, so a device with no patches is absent from
        // the map; the entry is created on the first detail.
        for (PatchDetails patchDetail : patchDetails) {
            if (patchStatuses == null) {
                patchStatuses = PatchStatuses.empty();
                patchStatuses.add(patchDetail.getPatchGuid(), patchDetail.getStatus());
                counters.put(device, patchStatuses);
            } else {
                patchStatuses.add(patchDetail.getPatchGuid(), patchDetail.getStatus());
            }
        }
    }

    /**
     * Returns the internal map itself, so callers see later additions and can change it.
     */
    public Map<Device, PatchStatuses> counter() {
        return counters;
    }

    /**
     * Map key for a device: hashCode and equals use only the ID, and the name is carried along for
     * display.
     */
    public static final class Device {
        private final UUID id;
        private final String name;

        public Device(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        public UUID getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Device other = (Device) obj;
            return Objects.equals(id, other.id);
        }
    }
}
