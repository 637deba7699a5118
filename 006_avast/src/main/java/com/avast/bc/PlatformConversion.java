/*
 * Static two-way conversion between StationPlatform and DevicePlatform through one Guava BiMap,
 * filled once when the class loads. The reverse direction reads the BiMap's inverse view, and both
 * directions reject null arguments.
 */
package com.avast.bc;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

public final class PlatformConversion {
    private static BiMap<StationPlatform, DevicePlatform> mapping = HashBiMap.create();

    static {
        // HashBiMap allows this null value, so UNKNOWN converts to null. Values must stay
        // distinct, since putting a second key for an existing value throws
        // IllegalArgumentException.
        mapping.put(StationPlatform.UNKNOWN, null);
        mapping.put(StationPlatform.WIN_WKS, DevicePlatform.WIN);
        mapping.put(StationPlatform.WIN_SRV, DevicePlatform.WIN_SERVER);
        mapping.put(StationPlatform.MAC, DevicePlatform.MAC);
    }

    /**
     * Converts {@link StationPlatform} to {@link DevicePlatform}
     */
    public static DevicePlatform convert(StationPlatform stationPlatform) {
        ArgumentAssertion.mustNotBeNull(stationPlatform, "StationPlatform");
        return mapping.get(stationPlatform);
    }

    /**
     * Converts {@link DevicePlatform} to {@link StationPlatform}
     */
    public static StationPlatform convert(DevicePlatform devicePlatform) {
        ArgumentAssertion.mustNotBeNull(devicePlatform, "ProductPlatform");
        return mapping.inverse().get(devicePlatform);
    }

    private PlatformConversion() {
        // Blocks instantiation, even by reflection.
        throw new RuntimeException();
    }
}
