// Small replacement written for this project: the operating systems of managed devices, keyed by the OS id that devices report.
package com.avast.business.api.device;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each OS has the id stored with the device and reported by the station, its display name, the platform it belongs to,
 * and whether it is obsolete (no longer supported by its maker).
 */
public enum DeviceOs {
    WIN_NOSUPPORT("win", "Windows (unsupported version)", DevicePlatform.WIN, true),
    WIN_2000("w2k0", "Windows 2000", DevicePlatform.WIN, true),
    WIN_XP("wxp", "Windows XP", DevicePlatform.WIN, true),
    WIN_XP_64("wxp64", "Windows XP x64", DevicePlatform.WIN, true),
    WIN_VISTA("wvista", "Windows Vista", DevicePlatform.WIN, true),
    WIN_7("w7", "Windows 7", DevicePlatform.WIN, false),
    WIN_8("w8", "Windows 8", DevicePlatform.WIN, false),
    WIN_8_1("w81", "Windows 8.1", DevicePlatform.WIN, false),
    WIN_10("w10", "Windows 10", DevicePlatform.WIN, false),
    WIN_11("w11", "Windows 11", DevicePlatform.WIN, false),
    WIN_SERVER_2003("srv2k3", "Windows Server 2003", DevicePlatform.WIN_SERVER, true),
    WIN_SERVER_2003_R2("srv2k3r2", "Windows Server 2003 R2", DevicePlatform.WIN_SERVER, true),
    WIN_SERVER_2008("srv2k8", "Windows Server 2008", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2008_R2("srv2k8r2", "Windows Server 2008 R2", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2012("srv2k12", "Windows Server 2012", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2012_R2("srv2k12r2", "Windows Server 2012 R2", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_HOME("hsrv", "Windows Home Server", DevicePlatform.WIN_SERVER, true),
    WIN_STORAGE_SERVER_2003("ssrv", "Windows Storage Server 2003", DevicePlatform.WIN_SERVER, true),
    WIN_SERVER_10("srv10", "Windows Server 10", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2016("srv2k16", "Windows Server 2016", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2019("srv2k19", "Windows Server 2019", DevicePlatform.WIN_SERVER, false),
    WIN_SERVER_2022("srv2k22", "Windows Server 2022", DevicePlatform.WIN_SERVER, false),
    MAC_OSX("OSX", "Mac OS X", DevicePlatform.MAC, false),
    MAC_SNOW_LEOPARD("Snow Leopard", "Mac OS X Snow Leopard", DevicePlatform.MAC, false),
    MAC_LION("Lion", "Mac OS X Lion", DevicePlatform.MAC, false),
    MAC_MOUNTAIN_LION("Mountain Lion", "OS X Mountain Lion", DevicePlatform.MAC, false),
    MAC_MAVERICKS("Mavericks", "OS X Mavericks", DevicePlatform.MAC, false),
    MAC_YOSEMITE("Yosemite", "OS X Yosemite", DevicePlatform.MAC, false),
    MAC_EL_CAPITAN("El Capitan", "OS X El Capitan", DevicePlatform.MAC, false),
    MAC_SIERRA("Sierra", "macOS Sierra", DevicePlatform.MAC, false),
    MAC_HIGH_SIERRA("High Sierra", "macOS High Sierra", DevicePlatform.MAC, false),
    MAC_MOJAVE("Mojave", "macOS Mojave", DevicePlatform.MAC, false),
    MAC_CATALINA("Catalina", "macOS Catalina", DevicePlatform.MAC, false),
    MAC_BIG_SUR("Big Sur", "macOS Big Sur", DevicePlatform.MAC, false),
    MAC_MONTEREY("Monterey", "macOS Monterey", DevicePlatform.MAC, false),
    MAC_VENTURA("Ventura", "macOS Ventura", DevicePlatform.MAC, false),
    MAC_SONOMA("Sonoma", "macOS Sonoma", DevicePlatform.MAC, false),
    MAC_SEQUOIA("Sequoia", "macOS Sequoia", DevicePlatform.MAC, false);

    private static final Set<DeviceOs> OBSOLETE = Collections.unmodifiableSet(EnumSet.copyOf(
        Arrays.stream(values()).filter(DeviceOs::isObsolete).collect(Collectors.toSet())));

    private final String id;
    private final String name;
    private final DevicePlatform platform;
    private final boolean obsolete;

    DeviceOs(String id, String name, DevicePlatform platform, boolean obsolete) {
        this.id = id;
        this.name = name;
        this.platform = platform;
        this.obsolete = obsolete;
    }

    public String getId() {
        return id;
    }

    /**
     * The name shown to users, for example "Windows 10".
     */
    public String getName() {
        return name;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    /**
     * True when the id (exact, case-sensitive) belongs to one of the constants; null gives false.
     */
    public static boolean isDefined(String id) {
        return Arrays.stream(values()).anyMatch(os -> os.id.equals(id));
    }

    /**
     * @throws IllegalArgumentException for an id that {@link #isDefined(String)} rejects
     */
    public static DeviceOs fromId(String id) {
        return Arrays.stream(values())
            .filter(os -> os.id.equals(id))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unknown device OS id [" + id + "]"));
    }

    public static Set<DeviceOs> obsoleteSet() {
        return OBSOLETE;
    }
}
