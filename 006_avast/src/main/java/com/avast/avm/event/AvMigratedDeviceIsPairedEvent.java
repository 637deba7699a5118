package com.avast.avm.event;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

/**
 * A device migrated from another console has been paired with its AV.
 */
public class AvMigratedDeviceIsPairedEvent extends AvEvent {

    private final ByteString deviceId;

    public AvMigratedDeviceIsPairedEvent(String accountId, ByteString deviceId) {
        super(accountId);
        this.deviceId = deviceId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return toStringHelper().add("deviceId", IdUtil.idAsString(deviceId)).toString();
    }
}
