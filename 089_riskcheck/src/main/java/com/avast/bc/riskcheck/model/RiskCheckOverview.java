/*
 * Mutable per-type summary, filled through setters, holding a risk-check type with its device
 * count and not-muted count; service and severity are not stored but derived from the type on each
 * call.
 */
package com.avast.bc.riskcheck.model;

import com.avast.dm.model.EndpointService;

public class RiskCheckOverview {
    private RiskCheckType type;
    private int deviceCount;
    private int notMutedCount;

    public RiskCheckType getType() {
        return type;
    }

    public void setType(RiskCheckType type) {
        this.type = type;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getNotMutedCount() {
        return notMutedCount;
    }

    public void setNotMutedCount(int notMutedCount) {
        this.notMutedCount = notMutedCount;
    }

    /**
     * Returns null until a type is set, otherwise the type's service, so it follows any later
     * setType call.
     */
    public EndpointService getService() {
        return type != null ? type.getService() : null;
    }

    /**
     * Same null guard as the service getter.
     */
    public RiskCheckSeverity getSeverity() {
        return type != null ? type.getSeverity() : null;
    }

}
