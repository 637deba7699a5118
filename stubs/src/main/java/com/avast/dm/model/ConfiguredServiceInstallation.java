// Small replacement written for this project: a service configured on a device, with its status and whether it is enabled.
package com.avast.dm.model;

public final class ConfiguredServiceInstallation {

    private final EndpointService service;
    private final ServiceBridgeStatus status;
    private final Boolean enabled;

    public ConfiguredServiceInstallation(EndpointService service, ServiceBridgeStatus status, Boolean enabled) {
        this.service = service;
        this.status = status;
        this.enabled = enabled;
    }

    public EndpointService getService() {
        return service;
    }

    public ServiceBridgeStatus getStatus() {
        return status;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return service + ":" + status + (Boolean.FALSE.equals(enabled) ? " (disabled)" : "");
    }
}
