/*
 * Declares three ways to make a default device label: from two Device states, from previous and
 * new names and groups, or from a single name and group.
 */
package com.avast.bc.device.model;

/**
 * Generator of default label for device.
 */
public interface DeviceLabelGenerator {

    String generateDeviceLabel(Device devicePrev, Device deviceNew);

    String generateDeviceLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev);

    String generateDeviceLabel(String name, String group);
}
