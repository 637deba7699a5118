/*
 * Pairs a device identifier and its identifier type with that device's shield statuses in an
 * immutable response object. The constructor is private, so instances come only through builder(),
 * which starts empty, or builder(existing), which copies the three fields of an existing instance
 * so a caller can replace some of them and build a modified copy. equals and hashCode use the same
 * three fields, and shieldStatuses is compared by its own equals.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatuses;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("Response model with a list of shields and their statuses")
public class ShieldsStatusesResource {

    @ApiModelProperty(value = "Device identification", example = "2387539f-ed51-48ac-8c44-18b59ecf4b95")
    private final String deviceId;

    @ApiModelProperty(value = "Type of device identification", example = "AGENT_UUID")
    private final DeviceIdType deviceIdType;

    @ApiModelProperty("Contains object with a list of shields and their statuses")
    private final ShieldStatuses shieldStatuses;

    /**
     * Takes a snapshot of the Builder's fields: changing the Builder afterwards does not alter an
     * instance already built, and no field is checked for null.
     */
    private ShieldsStatusesResource(Builder builder) {
        this.deviceId = builder.deviceId;
        this.deviceIdType = builder.deviceIdType;
        this.shieldStatuses = builder.shieldStatuses;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public ShieldStatuses getShieldStatuses() {
        return shieldStatuses;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", deviceId)
            .add("deviceIdType", deviceIdType)
            .add("shieldStatuses", shieldStatuses)
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId, deviceIdType, shieldStatuses);
    }

    @Override
    public boolean equals(Object obj) {
        //@formatter:off
        if (this == obj) { return true; }
        // Using getClass() instead of instanceof keeps subclass instances unequal to this class,
        // so equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) { return false; }
        //@formatter:on
        ShieldsStatusesResource other = (ShieldsStatusesResource) obj;
        return Objects.equal(deviceId, other.deviceId)
            && Objects.equal(deviceIdType, other.deviceIdType)
            && Objects.equal(shieldStatuses, other.shieldStatuses);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A null argument fails with a NullPointerException when the Builder constructor reads its
     * first field.
     */
    public static Builder builder(ShieldsStatusesResource resource) {
        return new Builder(resource);
    }

    public static class Builder {
        private String deviceId;
        private DeviceIdType deviceIdType;
        private ShieldStatuses shieldStatuses;

        private Builder() {
        }

        private Builder(ShieldsStatusesResource resource) {
            this.deviceId = resource.deviceId;
            this.deviceIdType = resource.deviceIdType;
            this.shieldStatuses = resource.shieldStatuses;
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withDeviceIdType(DeviceIdType deviceIdType) {
            this.deviceIdType = deviceIdType;
            return this;
        }

        public Builder withShieldStatuses(ShieldStatuses shieldStatuses) {
            this.shieldStatuses = shieldStatuses;
            return this;
        }

        /**
         * Each call returns a new instance from the current values, so one Builder can produce
         * several variants.
         */
        public ShieldsStatusesResource build() {
            return new ShieldsStatusesResource(this);
        }
    }
}
