/*
 * Event on the company event base recording a change to one service's install and enable settings
 * for a set of devices. Equality, hash and string form cover the device ids, the service and both
 * flags, but not the company id.
 */
package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Set;

public class ServiceConfigurationSettingChangedEvent extends CompanyEvent {
    private final Set<ByteString> deviceIds;
    private final EndpointService service;
    private final boolean install;
    private final boolean enable;

    public ServiceConfigurationSettingChangedEvent(ByteString companyId, Set<ByteString> deviceIds, EndpointService service, boolean install, boolean enable) {
        super(companyId);
        this.deviceIds = deviceIds;
        this.service = service;
        this.install = install;
        this.enable = enable;
    }

    public Set<ByteString> getDeviceIds() {
        return deviceIds;
    }

    public EndpointService getService() {
        return service;
    }

    public boolean isInstall() {
        return install;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceIds, service, install, enable);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Because this compares getClass, an instance of a subclass never equals an instance of
        // this class, even when all four fields match.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final ServiceConfigurationSettingChangedEvent other = (ServiceConfigurationSettingChangedEvent) obj;
        // Objects.equal boxes the two booleans, which gives the same result as comparing the flags
        // with plain equality.
        return Objects.equal(this.deviceIds, other.deviceIds)
               && Objects.equal(this.service, other.service)
               && Objects.equal(this.install, other.install)
               && Objects.equal(this.enable, other.enable);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceIds", deviceIds)
            .add("service", service)
            .add("install", install)
            .add("enable", enable)
            .toString();
    }
}
