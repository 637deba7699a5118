/*
 * Top-level device setting value for the settings platform, bundling the per-service
 * configurations and the restart options. Jackson builds it through the annotated constructor,
 * drops unknown JSON properties and omits null members when writing; equals, hashCode and toString
 * all cover the same two members.
 */
package com.avast.bc.device.model.settings;

import com.avast.business.platform.settings.model.SettingsValue;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceSettingValue implements SettingsValue {

    private DeviceSettingValueServices services;
    private DeviceSettingValueRestartOptions restartOptions;

    /**
     * Leaves both members null, so both are then left out of JSON output.
     */
    public DeviceSettingValue() {
    }

    /**
     * Either argument arrives as null when its JSON property is absent; no defaults are filled in.
     */
    @JsonCreator
    public DeviceSettingValue(@JsonProperty("services") DeviceSettingValueServices services, @JsonProperty("restartOptions") DeviceSettingValueRestartOptions restartOptions) {
        this.services = services;
        this.restartOptions = restartOptions;
    }

    public DeviceSettingValueServices getServices() {
        return services;
    }

    public void setServices(DeviceSettingValueServices services) {
        this.services = services;
    }

    public DeviceSettingValueRestartOptions getRestartOptions() {
        return restartOptions;
    }

    public void setRestartOptions(DeviceSettingValueRestartOptions restartOptions) {
        this.restartOptions = restartOptions;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("services", services)
                .add("restartOptions", restartOptions)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(services, restartOptions);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match rather than instanceof, so an instance never equals one of a different
        // subclass.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        DeviceSettingValue other = (DeviceSettingValue) obj;
        // Objects.equal treats two nulls as equal, so two empty values compare equal and hash
        // alike.
        return Objects.equal(this.services, other.services) && Objects.equal(this.restartOptions, other.restartOptions);
    }
}
