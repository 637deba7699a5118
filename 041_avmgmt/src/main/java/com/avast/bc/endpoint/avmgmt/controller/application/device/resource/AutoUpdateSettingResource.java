/*
 * An immutable value holding a device id, its id type, and two auto-update flags, one for VPS and
 * one for the program. It can be made through the public constructor or through the nested
 * builder. The builder can start empty or as a copy of an existing instance, so a caller can
 * change one field and build a new value. Equality, hash code and the string form all use the same
 * four fields.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("")
public class AutoUpdateSettingResource {

    @ApiModelProperty(value = "Device identification.", example = "2387539f-ed51-48ac-8c44-18b59ecf4b95")
    private final String deviceId;

    @ApiModelProperty(value = "AV component in which the shield belongs to.", example = "AGENT_UUID")
    private final DeviceIdType deviceIdType;

    @ApiModelProperty("")
    private final boolean autoUpdateVps;

    @ApiModelProperty("")
    private final boolean autoUpdateProgram;

    public AutoUpdateSettingResource(String deviceId, DeviceIdType deviceIdType, boolean autoUpdateVps, boolean autoUpdateProgram) {
        this.deviceId = deviceId;
        this.deviceIdType = deviceIdType;
        this.autoUpdateVps = autoUpdateVps;
        this.autoUpdateProgram = autoUpdateProgram;
    }

    /**
     * Called only from Builder.build. It copies the builder's current values, so later builder
     * calls do not change an instance already built.
     */
    private AutoUpdateSettingResource(Builder builder) {
        deviceId = builder.deviceId;
        deviceIdType = builder.deviceIdType;
        autoUpdateVps = builder.autoUpdateVps;
        autoUpdateProgram = builder.autoUpdateProgram;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public boolean isAutoUpdateVps() {
        return autoUpdateVps;
    }

    public boolean isAutoUpdateProgram() {
        return autoUpdateProgram;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent; the
        // booleans are boxed for the call.
        return Objects.hashCode(deviceId, deviceIdType, autoUpdateVps, autoUpdateProgram);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AutoUpdateSettingResource other = (AutoUpdateSettingResource) obj;
        // Objects.equal autoboxes the booleans, which gives the same result as ==.
        return Objects.equal(deviceId, other.deviceId) && Objects.equal(deviceIdType, other.deviceIdType)
                && Objects.equal(autoUpdateVps, other.autoUpdateVps) && Objects.equal(autoUpdateProgram, other.autoUpdateProgram);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("deviceId", deviceId).add("deviceIdType", deviceIdType)
                .add("autoUpdateVps", autoUpdateVps).add("autoUpdateProgram", autoUpdateProgram).toString();
    }

    /**
     * A fresh builder starts with a null id and type and with both flags false.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starting from an existing value lets a caller override selected fields. For example,
     * builder(s).withAutoUpdateVps(true).build() keeps the id, type and program flag of s.
     */
    public static Builder builder(AutoUpdateSettingResource other) {
        return new Builder(other);
    }

    public static class Builder {

        private String deviceId;
        private DeviceIdType deviceIdType;
        private boolean autoUpdateVps;
        private boolean autoUpdateProgram;

        private Builder() {

        }

        /**
         * Public, unlike the no-argument constructor, so it can be called directly as well as
         * through builder(other). A null argument throws NullPointerException.
         */
        public Builder(AutoUpdateSettingResource other) {
            this.deviceId = other.deviceId;
            this.deviceIdType = other.deviceIdType;
            this.autoUpdateVps = other.autoUpdateVps;
            this.autoUpdateProgram = other.autoUpdateProgram;
        }

        public Builder withDeviceId(String value) {
            this.deviceId = value;
            return this;
        }

        public Builder withDeviceIdType(DeviceIdType value) {
            this.deviceIdType = value;
            return this;
        }

        public Builder withAutoUpdateVps(boolean value) {
            this.autoUpdateVps = value;
            return this;
        }

        public Builder withAutoUpdateProgram(boolean value) {
            this.autoUpdateProgram = value;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several values.
         */
        public AutoUpdateSettingResource build() {
            return new AutoUpdateSettingResource(this);
        }
    }
}
