/*
 * Immutable pair of an OS and the instant its deprecation began.
 */
package com.avast.bc.deprecatedos.model;

import com.avast.business.api.device.DeviceOs;

import java.time.Instant;

import lombok.Value;

@Value
public class DeprecatedOsView {
    DeviceOs deprecatedOs;

    Instant deprecatedSince;
}
