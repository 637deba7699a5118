/*
 * Holds the two result lists of getDevicesWithWrongVpsRiskChecks: device ids to receive a primary
 * VPS check and ids to receive a secondary one.
 */
package com.avast.bc.avm.riskcheck;

import com.google.protobuf.ByteString;

import java.util.Collection;

public class VpsRiskCheckDevices {
    private final Collection<ByteString> devicesWithMissingPrimaryRiskCheck;
    private final Collection<ByteString> devicesWithMissingSecondaryRiskCheck;

    /**
     * Takes the primary list first and the secondary list second, matching the order used in
     * getDevicesWithWrongVpsRiskChecks; swapping them would send devices to the wrong check level.
     */
    public VpsRiskCheckDevices(final Collection<ByteString> devicesWithMissingPrimaryRiskCheck,
                               final Collection<ByteString> devicesWithMissingSecondaryRiskCheck) {
        this.devicesWithMissingSecondaryRiskCheck = devicesWithMissingSecondaryRiskCheck;
        this.devicesWithMissingPrimaryRiskCheck = devicesWithMissingPrimaryRiskCheck;
    }

    public Collection<ByteString> getDevicesWithMissingSecondaryRiskCheck() {
        return devicesWithMissingSecondaryRiskCheck;
    }

    public Collection<ByteString> getDevicesWithMissingPrimaryRiskCheck() {
        return devicesWithMissingPrimaryRiskCheck;
    }
}
