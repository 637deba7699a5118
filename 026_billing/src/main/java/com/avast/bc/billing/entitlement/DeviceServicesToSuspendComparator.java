/*
 * Orders device service records by version, highest first. The chain compares the second record's
 * version with the first's, so versions 3 and 5 sort as 5, 3.
 */
package com.avast.bc.billing.entitlement;

import com.avast.bc.device.impl.DeviceServiceRecord;
import com.google.common.collect.ComparisonChain;

import java.util.Comparator;

public class DeviceServicesToSuspendComparator implements Comparator<DeviceServiceRecord> {

    @Override
    public int compare(DeviceServiceRecord serviceRecord1, DeviceServiceRecord serviceRecord2) {

        return ComparisonChain.start()
                .compare(serviceRecord2.getVersion(), serviceRecord1.getVersion())
                .result();
    }
}
