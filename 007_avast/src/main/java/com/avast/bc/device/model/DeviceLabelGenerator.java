package com.avast.bc.device.model;

/**
 * Generator of default label for device.
 */
public interface DeviceLabelGenerator {

    /**
     * Overloads build a default label either from devices or from raw fields.
     */
    String generateDeviceLabel(Device device, Device withType);

    String generateDeviceLabel(String name, String os, String netGroup, String groupName, String wanIp);

    String generateDeviceLabel(String name, String wanIp);
}
