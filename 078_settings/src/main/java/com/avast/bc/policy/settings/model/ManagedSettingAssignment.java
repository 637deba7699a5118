/*
 * Result of assigning a setting to devices: it records the setting id, the kind of device id used
 * and the ids that were not found. A failure is just a non-empty missing list, and missingDevices
 * returns the collection held by the instance.
 */
package com.avast.bc.policy.settings.model;

import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Tracking description on the assignment request. Bearing information about failures & successes.
 */
public final class ManagedSettingAssignment {
    private final ByteString settingId;
    private final DeviceIdType idType;
    private final Collection<ByteString> missingIds;

    public ManagedSettingAssignment(ByteString settingId, DeviceIdType idType, Collection<ByteString> missingIds) {
        this.settingId = settingId;
        this.idType = idType;
        this.missingIds = missingIds;
    }

    public ManagedSettingAssignment(ByteString settingId, DeviceIdType idType, ByteString missingId) {
        // Wraps one id in a one-element list, so an assignment built this way reports hasFailure
        // as true.
        this(settingId, idType, Arrays.asList(missingId));
    }

    public ByteString settingId() {
        return settingId;
    }

    public boolean hasFailure() {
        return !missingIds.isEmpty();
    }

    public Collection<ByteString> missingDevices() {
        return missingIds;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ManagedSettingAssignment{");
        sb.append("settingId=").append(IdUtil.idAsString(settingId));
        sb.append(", idType=").append(idType);
        // Missing ids are rendered through IdUtil and joined with commas; with none, nothing
        // follows missingIds=.
        sb.append(", missingIds=").append(missingIds.stream().map(IdUtil::idAsString).collect(Collectors.joining(",")));
        sb.append('}');
        return sb.toString();
    }
}
