// Small replacement written for this project: the services that device management installs on a device, with the ids that agents report them by.
package com.avast.dm.model;

import com.avast.business.api.device.DevicePlatform;

import java.util.EnumSet;
import java.util.Set;

public enum EndpointService {

    /**
     * The agent itself, which manages the device.
     */
    DEVICE_MANAGEMENT(0, EnumSet.allOf(DevicePlatform.class)),
    AV(1, EnumSet.allOf(DevicePlatform.class)),
    /**
     * Workstations only.
     */
    VPN(13, EnumSet.of(DevicePlatform.WIN, DevicePlatform.MAC)),
    /**
     * Windows only.
     */
    PATCH(14, EnumSet.of(DevicePlatform.WIN, DevicePlatform.WIN_SERVER));

    private final int id;
    private final Set<DevicePlatform> platforms;

    EndpointService(int id, Set<DevicePlatform> platforms) {
        this.id = id;
        this.platforms = platforms;
    }

    public int getId() {
        return id;
    }

    /**
     * False for an unknown (null) platform.
     */
    public boolean isPlatformSupported(DevicePlatform platform) {
        return platform != null && platforms.contains(platform);
    }

    public static boolean isServiceIdSupported(int id) {
        for (EndpointService service : values()) {
            if (service.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws IllegalArgumentException for an id that isServiceIdSupported rejects.
     */
    public static EndpointService fromId(int id) {
        for (EndpointService service : values()) {
            if (service.id == id) {
                return service;
            }
        }
        throw new IllegalArgumentException("Unknown endpoint service id " + id);
    }
}
