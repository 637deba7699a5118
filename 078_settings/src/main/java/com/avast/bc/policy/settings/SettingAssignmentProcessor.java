/*
 * Declares how a setting is assigned to devices, addressed either by device ID or by agent ID, one
 * at a time or in bulk.
 */
package com.avast.bc.policy.settings;

import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * Collection of methods used for setting assignment.
 */
public interface SettingAssignmentProcessor {
    void toDevice(ByteString deviceId);

    void toDevices(Collection<ByteString> deviceIds);

    void toDeviceByAgentId(ByteString agentId);

    void toDevicesByAgentId(Collection<ByteString> agentIds);
}
