/*
 * Event carrying an account id and the device id the AV reported under before and after the
 * change. It adds both ids to the base event's string form.
 */
package com.avast.avm.event;

/**
 * The AV of the account now reports under another device id.
 */
public class AvDeviceChanged extends AvEvent {

    private final String oldDeviceId;
    private final String newDeviceId;

    public AvDeviceChanged(String accountId, String oldDeviceId, String newDeviceId) {
        super(accountId);
        this.oldDeviceId = oldDeviceId;
        this.newDeviceId = newDeviceId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    @Override
    public String toString() {
        // Extends the base helper, which already holds accountId, so the account appears first in
        // the output.
        return toStringHelper().add("oldDeviceId", oldDeviceId).add("newDeviceId", newDeviceId).toString();
    }
}
