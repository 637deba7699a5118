/*
 * Immutable record tying a device id to a version string and the Instant held as
 * versionChangedSince. Instances come from the public constructor or from the nested Builder.
 * builder(device) starts from an existing instance, so one field can be replaced while the
 * original stays unchanged.
 */
package com.avast.bc.avm.model;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.time.Instant;

public class AvObsoleteDevice {

    private final ByteString deviceId;

    private final String version;

    private final Instant versionChangedSince;

    public AvObsoleteDevice(ByteString deviceId, String version, Instant versionChangedSince) {
        this.deviceId = deviceId;
        this.version = version;
        this.versionChangedSince = versionChangedSince;
    }

    private AvObsoleteDevice(Builder builder) {
        this.deviceId = builder.deviceId;
        this.version = builder.version;
        this.versionChangedSince = builder.versionChangedSince;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public Instant getVersionChangedSince() {
        return versionChangedSince;
    }

    /**
     * All three fields take part in hashCode and equals, so the same device with a different
     * version or timestamp is a different value.
     */
    @Override
    public int hashCode() {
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
        AvObsoleteDevice other = (AvObsoleteDevice) obj;
        return Objects.equal(this.deviceId, other.deviceId) &&
                Objects.equal(this.version, other.version) &&
                Objects.equal(this.versionChangedSince, other.versionChangedSince);
    }

    @Override
    public String toString() {
        // The device id is rendered through IdUtil.idAsString rather than as raw ByteString
        // content.
        return MoreObjects.toStringHelper(this)
                .add("deviceId", IdUtil.idAsString(deviceId))
                .add("version", version)
                .add("versionChangedSince", versionChangedSince)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(AvObsoleteDevice device) {
        return new Builder(device);
    }

    public static class Builder {

        private ByteString deviceId;
        private String version;
        private Instant versionChangedSince;

        /**
         * Fields start null and build() does not check them, so a device built without
         * withDeviceId has a null id.
         */
        private Builder() {
        }

        public Builder(AvObsoleteDevice device) {
            this.deviceId = device.deviceId;
            this.version = device.version;
            this.versionChangedSince = device.versionChangedSince;
        }

        public Builder withDeviceId(ByteString deviceId) {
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
         * Each call creates a new instance from the builder's current fields, so one builder can
         * produce several devices.
         */
        public AvObsoleteDevice build() {
            return new AvObsoleteDevice(this);
        }


    }
}
