package com.avast.avm.installation.download.model;

import com.avast.business.api.device.DevicePlatform;

/**
 * Platform an AV installation package is built for. Names match DevicePlatform.
 */
public enum Platform {
    WIN,
    WIN_SERVER,
    MAC;

    public static Platform fromDevicePlatform(DevicePlatform devicePlatform) {
        return valueOf(devicePlatform.name());
    }
}
