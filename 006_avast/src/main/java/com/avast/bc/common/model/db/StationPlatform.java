/*
 * Enumerates station platforms, each with a validity flag, an OS platform and OS type pair, and
 * the matching DevicePlatform; UNKNOWN is the only invalid constant and carries null for all three
 * values. The static checks return false for null, and checkStationPlatform turns a null or
 * invalid platform into IllegalArgumentException.
 */
package com.avast.bc.common.model.db;

import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;

public enum StationPlatform {
    UNKNOWN(false, null, null, null),
    WIN_WKS(true, "windows", "workstation", DevicePlatform.WIN),
    WIN_SRV(true, "windows", "server", DevicePlatform.WIN_SERVER),
    MAC(true, "mac", "workstation", DevicePlatform.MAC);

    private final boolean valid;
    private final String osPlatform;
    private final String osType;
    private final DevicePlatform devicePlatform;

    StationPlatform(boolean valid, String osPlatform, String osType, DevicePlatform devicePlatform) {
        this.valid = valid;
        this.osPlatform = osPlatform;
        this.osType = osType;
        this.devicePlatform = devicePlatform;
    }

    public boolean isValid() {
        return valid;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getOsType() {
        return osType;
    }

    public DevicePlatform getDevicePlatform() {
        return devicePlatform;
    }

    public static boolean isValid(StationPlatform platform) {
        return platform != null && platform.isValid();
    }

    public static boolean isMac(StationPlatform platform) {
        return platform != null && platform.equals(MAC);
    }

    public static boolean isWindows(StationPlatform platform) {
        return platform != null && (platform.equals(WIN_WKS) || platform.equals(WIN_SRV));
    }

    public static boolean isWindowsWorkstation(StationPlatform platform) {
        return platform != null && platform.equals(WIN_WKS);
    }

    /**
     * Builds a new fixed-size list on each call; adding or removing elements throws
     * UnsupportedOperationException.
     */
    public static List<StationPlatform> getWindowsPlatforms() {
        return Arrays.asList(WIN_WKS, WIN_SRV);
    }

    public static void checkStationPlatform(StationPlatform platform) {
        // The message is built even when the check passes; a null platform shows as "Platform
        // [null]".
        Preconditions.checkArgument(isValid(platform), "Platform [" + platform + "] is not valid platform type.");
    }

    public static StationPlatform fromDevicePlatform(DevicePlatform devicePlatform) {
        ArgumentAssertion.mustNotBeNull(devicePlatform, "devicePlatform");
        // A non-null argument never matches UNKNOWN, and each DevicePlatform sits on at most one
        // constant, so findAny gives a fixed answer, e.g. WIN_SERVER gives WIN_SRV. Unlike
        // PlatformConversion, a value with no matching constant throws instead of returning null.
        return Arrays.stream(StationPlatform.values())
                .filter(v -> v.devicePlatform == devicePlatform)
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException("Unsupported platform: " + devicePlatform));
    }
}
