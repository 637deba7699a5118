/*
 * Holds the id, name and antivirus GUID of one imported device as an immutable value that Jackson
 * builds through the @JsonCreator constructor, binding each JSON property by the name in its
 * @JsonProperty. It defines no equals or hashCode, so two instances compare by identity.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.UUID;

public class ImportedDeviceResource {

    private final UUID id;
    private final String name;
    private final String antivirusGuid;

    @JsonCreator
    public ImportedDeviceResource(
        @JsonProperty("id") UUID id,
        @JsonProperty("name") String name,
        @JsonProperty("antivirusGuid") String antivirusGuid
    ) {
        this.id = id;
        this.name = name;
        this.antivirusGuid = antivirusGuid;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAntivirusGuid() {
        return antivirusGuid;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("antivirusGuid", antivirusGuid).toString();
    }
}
