package com.avast.avm.event;

/**
 * The AV was uninstalled from a device of the account.
 */
public class AvRemoved extends AvEvent {

    private final String deviceId;

    public AvRemoved(String accountId, String deviceId) {
        super(accountId);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return toStringHelper().add("deviceId", deviceId).toString();
    }
}
