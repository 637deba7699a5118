/*
 * Holds the per-service configurations of a device setting, one slot for VPN and one for patch,
 * and lets callers pick a slot by EndpointService. JSON mapping follows the same pattern as the
 * parent setting value: constructor-based reading, unknown properties ignored, nulls omitted.
 */
package com.avast.bc.device.model.settings;

import com.avast.dm.model.EndpointService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Per-service configurations of a device setting value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceSettingValueServices {

    private DeviceSettingValueServiceConfiguration vpn;
    private DeviceSettingValueServiceConfiguration patch;

    public DeviceSettingValueServices() {
    }

    /**
     * Both slots may arrive null when their JSON properties are absent; nothing is defaulted.
     */
    @JsonCreator
    public DeviceSettingValueServices(@JsonProperty("vpn") DeviceSettingValueServiceConfiguration vpn,
                                      @JsonProperty("patch") DeviceSettingValueServiceConfiguration patch) {
        this.vpn = vpn;
        this.patch = patch;
    }

    public DeviceSettingValueServiceConfiguration getVpn() {
        return vpn;
    }

    public void setVpn(DeviceSettingValueServiceConfiguration vpn) {
        this.vpn = vpn;
    }

    public DeviceSettingValueServiceConfiguration getPatch() {
        return patch;
    }

    public void setPatch(DeviceSettingValueServiceConfiguration patch) {
        this.patch = patch;
    }

    /**
     * Maps VPN to vpn and PATCH to patch; any other EndpointService constant yields null, as does
     * a slot that was never set, so a null result alone does not say which case occurred. A null
     * service throws NullPointerException, since a switch on an enum dereferences it.
     */
    public DeviceSettingValueServiceConfiguration getByService(EndpointService service) {
        switch (service) {
            case VPN:
                return vpn;
            case PATCH:
                return patch;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("vpn", vpn)
                .add("patch", patch)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(vpn, patch);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        DeviceSettingValueServices other = (DeviceSettingValueServices) obj;
        // Both slots compared with null-tolerant Objects.equal, matching the fields hashed above.
        return Objects.equal(this.vpn, other.vpn) && Objects.equal(this.patch, other.patch);
    }
}
