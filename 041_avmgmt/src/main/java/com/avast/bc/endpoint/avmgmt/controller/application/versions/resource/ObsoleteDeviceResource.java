/*
 * Immutable value object describing one device by id, a version string and the instant that
 * version changed, with equals, hashCode and toString over all three fields. Instances come from
 * the public three-argument constructor or from the nested Builder, whose build() hands its
 * current fields to the private constructor. builder(device) seeds a builder from an existing
 * instance, so a caller can replace one field and build a new object while the original stays
 * unchanged. No field is validated, so any of them may be null.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.versions.resource;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.time.Instant;

public class ObsoleteDeviceResource {

  private final String deviceId;
  private final String version;
  private final Instant versionChangedSince;

  public ObsoleteDeviceResource(String deviceId, String version, Instant versionChangedSince) {
    this.deviceId = deviceId;
    this.version = version;
    this.versionChangedSince = versionChangedSince;
  }

  private ObsoleteDeviceResource(Builder builder) {
    deviceId = builder.deviceId;
    version = builder.version;
    versionChangedSince = builder.versionChangedSince;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getVersion() {
    return version;
  }

  public Instant getVersionChangedSince() {
    return versionChangedSince;
  }

  @Override
  public int hashCode() {
    // hashCode and equals use the same three fields, so equal instances always hash alike; Guava's
    // Objects.equal treats two nulls as equal, so two devices with a null version can still
    // compare equal.
    return Objects.hashCode(deviceId, version, versionChangedSince);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ObsoleteDeviceResource other = (ObsoleteDeviceResource) obj;
    return Objects.equal(deviceId, other.deviceId)
        && Objects.equal(version, other.version)
        && Objects.equal(versionChangedSince, other.versionChangedSince);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("deviceId", deviceId)
        .add("version", version)
        .add("versionChangedSince", versionChangedSince)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static Builder builder(ObsoleteDeviceResource device) {
    return new Builder(device);
  }

  public static class Builder {
    private String deviceId;
    private String version;
    private Instant versionChangedSince;

    private Builder() {}

    /**
     * Reads the source's private fields directly; passing a null device throws
     * NullPointerException here rather than producing an empty builder.
     */
    public Builder(ObsoleteDeviceResource device) {
      this.deviceId = device.deviceId;
      this.version = device.version;
      this.versionChangedSince = device.versionChangedSince;
    }

    public Builder withDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder withVersion(String version) {
      this.version = version;
      return this;
    }

    public Builder withVersionChangedSince(Instant versionChangedSince) {
      this.versionChangedSince = versionChangedSince;
      return this;
    }

    /**
     * Every call creates a new instance, so a builder can keep being changed and reused without
     * affecting objects it has already built.
     */
    public ObsoleteDeviceResource build() {
      return new ObsoleteDeviceResource(this);
    }
  }
}
