/*
 * Builds the top-devices report tables by ranking devices on one patch count (missing, failed or
 * deployed) taken from a DeviceCounter. Each public method passes the shared private top routine a
 * lambda that reads its own count for a device. It then wraps the resulting rows in a PatchTable
 * with the matching report ID.
 */
package com.avast.bc.report.patch.mapper;

import com.avast.bc.report.patch.model.DeviceCounter;
import com.avast.bc.report.patch.model.PatchStatuses;
import com.avast.bc.report.patch.model.PatchTable;
import com.avast.bc.report.patch.model.PatchTableRow;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class TopDevicesMapper {

    private TopDevicesMapper() {
        throw new RuntimeException(";-)");
    }

    /**
     * limit caps the number of rows, and devices with a zero count never appear.
     */
    public static PatchTable topMissing(int limit, DeviceCounter deviceCounter) {
        List<PatchTableRow> rows = top(limit, deviceCounter.counter(), (device) ->
                deviceCounter.counter().get(device).getMissing()
                );

        return new PatchTable(PatchTable.ID_TOP_DEVICES_MISSING_PATCHES, rows);
    }

    public static PatchTable topFailed(int limit, DeviceCounter deviceCounter) {
        List<PatchTableRow> rows = top(limit, deviceCounter.counter(), (device) ->
                deviceCounter.counter().get(device).getFailed()
        );

        return new PatchTable(PatchTable.ID_TOP_DEVICES_FAILED_PATCHES, rows);
    }

    public static PatchTable topDeployed(int limit, DeviceCounter deviceCounter) {
        List<PatchTableRow> rows = top(limit, deviceCounter.counter(), (device) ->
                deviceCounter.counter().get(device).getDeployed()
        );

        return new PatchTable(PatchTable.ID_TOP_DEVICES_DEPLOYED_PATCHES, rows);
    }

    private static List<PatchTableRow> top(int limit, Map<DeviceCounter.Device, PatchStatuses> counters, PatchesCounterProvider patchesCounterProvider){
        // The comparator never returns 0, so devices with equal counts stay as separate keys
        // instead of being merged. It orders devices by descending count, and the order among ties
        // depends on the order in which putAll inserts them.
        TreeMap<DeviceCounter.Device, PatchStatuses> sorted = new TreeMap<>((o1, o2) -> {
            if (patchesCounterProvider.get(o1) >= patchesCounterProvider.get(o2)) {
                return -1;
            } else {
                return 1;
            }
        });
        sorted.putAll(counters);

        // Example with limit 2 and counts A=5, B=0, C=3, D=1: the sorted keys are A, C, D, B; the
        // filter drops B and the limit keeps A and C.
        return sorted.keySet().stream()
                .filter(device -> patchesCounterProvider.get(device) > 0)
                .limit(limit)
                .map(device -> new PatchTableRow(device.getId(), device.getName(), patchesCounterProvider.get(device))
                ).collect(Collectors.toList());
    }

    private interface PatchesCounterProvider {
        int get(DeviceCounter.Device device);
    }

}
