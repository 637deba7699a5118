/*
 * Immutable JSON value that Jackson builds through its annotated constructor. It pairs one
 * installation token with the list of device resources it applies to.
 */
package com.avast.avm.devicemove;

import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ImportedDeviceResource;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.List;

/**
 * Devices moved into an account, together with the installation token they re-register with.
 */
public class ImportedDevicesResource {

    private final String installationToken;
    private final List<ImportedDeviceResource> importedDeviceResources;

    /**
     * A property absent from the JSON leaves its field null; nothing here checks either value.
     */
    @JsonCreator
    public ImportedDevicesResource(
            @JsonProperty("installationToken") String installationToken,
            @JsonProperty("importedDeviceResources") List<ImportedDeviceResource> importedDeviceResources) {
        this.installationToken = installationToken;
        // The list is kept as given, without a copy, so changes made by the caller are visible
        // through the getter.
        this.importedDeviceResources = importedDeviceResources;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public List<ImportedDeviceResource> getImportedDeviceResources() {
        return importedDeviceResources;
    }

    @Override
    public String toString() {
        // The token is printed in full, together with each device resource's own toString.
        return MoreObjects.toStringHelper(this)
                .add("installationToken", installationToken)
                .add("importedDeviceResources", importedDeviceResources)
                .toString();
    }
}
