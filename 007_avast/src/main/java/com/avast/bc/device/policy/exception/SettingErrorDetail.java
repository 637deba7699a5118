/*
 * Serializable holder for the set of device UUIDs attached to a setting error. The set is read and
 * replaced through a getter and setter, and toString prints it through Guava's MoreObjects helper.
 */
package com.avast.bc.device.policy.exception;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SettingErrorDetail implements Serializable {
    private Set<UUID> deviceIds;

    public SettingErrorDetail(List<ByteString> deviceIds) {

    }

    public Set<UUID> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(Set<UUID> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceIds", deviceIds)
                .toString();
    }
}
