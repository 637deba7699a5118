/*
 * Immutable pair of counts, the devices and the risk checks an action affected, fixed in the
 * constructor and read only through getters.
 */
package com.avast.bc.riskcheck.model;

import com.google.common.base.MoreObjects;

public class RiskCheckActionResult {
    private final int affectedDevices;
    private final int affectedRiskChecks;

    public RiskCheckActionResult(int affectedDevices, int affectedRiskChecks) {
        super();
        this.affectedDevices = affectedDevices;
        this.affectedRiskChecks = affectedRiskChecks;
    }

    public int getAffectedDevices() {
        return affectedDevices;
    }

    public int getAffectedRiskChecks() {
        return affectedRiskChecks;
    }

    @Override
    public String toString() {
        // The device count appears under the label selectedDevices in this text form, so log lines
        // will not show the field's own name.
        return MoreObjects.toStringHelper(this).add("selectedDevices", affectedDevices).add("affectedRiskChecks", affectedRiskChecks).toString();
    }
}
