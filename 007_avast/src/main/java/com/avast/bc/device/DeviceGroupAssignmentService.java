package com.avast.bc.device;

import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * A false result means interruption, so callers cannot assume every listed device reached the
 * group.
 */
public interface DeviceGroupAssignmentService {

    /**
     * Batch update device group.
     *
     * @param deviceIds list of device ids
     * @param groupId device group id
     * @return true if devices were updated successfully and false if the operation was interrupted
     */
    boolean batchUpdateDeviceGroup(Collection<ByteString> deviceIds, ByteString groupId);
}
