/*
 * Turns the per-device patch status sets collected by DeviceCounter into the eight summary totals
 * of a PatchesInNumbers report. map visits each device in the counter once and hands that device's
 * PatchStatuses to a private accumulator. It then copies the accumulator's fields into the report
 * object. For each status the accumulator keeps two numbers: the sum of patch counts across
 * devices, and how many devices had at least one patch in that status.
 */
package com.avast.bc.report.patch.mapper;

import com.avast.bc.report.patch.model.DeviceCounter;
import com.avast.bc.report.patch.model.PatchStatuses;
import com.avast.bc.report.patch.model.PatchesInNumbers;

import java.util.Map;

public class PatchesInNumbersMapper {

    /**
     * Throws so the class cannot be instantiated, even through reflection; all use goes through
     * the static map method.
     */
    private PatchesInNumbersMapper() {
        throw new RuntimeException(";-)");
    }

    public static PatchesInNumbers map(DeviceCounter deviceCounter) {
        PatchesAccumulator accumulator = new PatchesAccumulator();

        Map<DeviceCounter.Device, PatchStatuses> devices = deviceCounter.counter();

        // An empty counter leaves every total at zero.
        devices.keySet()
                .forEach(device -> {
                    PatchStatuses patchStatuses = devices.get(device);
                    accumulator.incrementPatches(patchStatuses);
                });

        return accumulator.asPatchesInNumbers();
    }

    /**
     * Holds running totals for one map call only; each call creates a fresh instance, so calls
     * share no state.
     */
    private final static class PatchesAccumulator {
        int missingPatchesCount = 0;
        int missingPatchesOnDevicesCount = 0;
        int failedPatchesCount = 0;
        int failedPatchesOnDevicesCount = 0;
        int deployedPatchesCount = 0;
        int deployedPatchesOnDevicesCount = 0;
        int scheduledPatchesCount = 0;
        int scheduledPatchesOnDevicesCount = 0;

        /**
         * Example: a device with 3 missing and 0 failed patches adds 3 to missingPatchesCount and
         * 1 to missingPatchesOnDevicesCount, and leaves the failed totals untouched; a second
         * device with 2 missing patches brings them to 5 and 2.
         */
        private void incrementPatches(PatchStatuses patchStatuses) {

            if (patchStatuses.getMissing() > 0) {
                this.missingPatchesCount += patchStatuses.getMissing();
                this.missingPatchesOnDevicesCount++;
            }
            if (patchStatuses.getFailed() > 0) {
                this.failedPatchesCount += patchStatuses.getFailed();
                this.failedPatchesOnDevicesCount++;
            }
            if (patchStatuses.getDeployed() > 0) {
                this.deployedPatchesCount += patchStatuses.getDeployed();
                this.deployedPatchesOnDevicesCount++;
            }
            if (patchStatuses.getScheduled() > 0) {
                this.scheduledPatchesCount += patchStatuses.getScheduled();
                this.scheduledPatchesOnDevicesCount++;
            }
        }

        /**
         * The argument order must match the PatchesInNumbers constructor, which takes each
         * status's patch total followed by its device total.
         */
        PatchesInNumbers asPatchesInNumbers() {
            return new PatchesInNumbers(
                    this.missingPatchesCount,
                    this.missingPatchesOnDevicesCount,
                    this.failedPatchesCount,
                    this.failedPatchesOnDevicesCount,
                    this.deployedPatchesCount,
                    this.deployedPatchesOnDevicesCount,
                    this.scheduledPatchesCount,
                    this.scheduledPatchesOnDevicesCount
            );
        }
    }
}
