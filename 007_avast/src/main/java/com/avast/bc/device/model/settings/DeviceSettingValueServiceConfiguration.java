/*
 * JSON value object with two tri-state flags. Jackson builds it through the annotated constructor
 * and ignores unknown properties when reading. Null flags are left out when writing, so an object
 * with both flags unset serializes to an empty JSON object.
 */
package com.avast.bc.device.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Configuration of one service in a device setting value: whether the service is to be installed
 * and whether it is enabled. Both are boxed, so an absent JSON property stays null (not set).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceSettingValueServiceConfiguration {

    private Boolean install;
    private Boolean enable;

    /**
     * Leaves both flags null, meaning neither is set.
     */
    public DeviceSettingValueServiceConfiguration() {
    }

    @JsonCreator
    public DeviceSettingValueServiceConfiguration(@JsonProperty("install") Boolean install,
                                                  @JsonProperty("enable") Boolean enable) {
        this.install = install;
        this.enable = enable;
    }

    public Boolean getInstall() {
        return install;
    }

    public void setInstall(Boolean install) {
        this.install = install;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("install", install)
                .add("enable", enable)
                .toString();
    }

    @Override
    public int hashCode() {
        // Guava's hashCode accepts the nulls and agrees with equals over the same two fields.
        return Objects.hashCode(install, enable);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        DeviceSettingValueServiceConfiguration other = (DeviceSettingValueServiceConfiguration) obj;
        // Null and false differ here: install null and install false do not compare equal, so an
        // unset flag never matches an explicit value.
        return Objects.equal(this.install, other.install) && Objects.equal(this.enable, other.enable);
    }
}
