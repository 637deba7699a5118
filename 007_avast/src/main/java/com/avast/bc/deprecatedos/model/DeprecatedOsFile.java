/*
 * Immutable list of deprecated OS entries, each with its start date held as separate year, month
 * and day integers.
 */
package com.avast.bc.deprecatedos.model;

import com.avast.business.api.device.DeviceOs;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class DeprecatedOsFile {
    List<Item> data;

    @Value
    @Builder
    public static class Item {
        DeviceOs os;
        SinceDate since;
    }

    @Value
    @Builder
    public static class SinceDate {
        int year;
        int month;
        int dayOfMonth;
    }
}
