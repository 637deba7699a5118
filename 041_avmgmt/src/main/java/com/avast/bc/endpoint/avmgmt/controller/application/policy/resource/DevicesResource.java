/*
 * A request model naming a set of devices and the kind of identifier their ids use. It is read
 * from JSON with "devices" as the id list and an optional "type". The helper predicates split
 * DeviceIdType into two groups: whether the ids address devices rather than agents, and whether
 * they are UUIDs.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Collection;

public final class DevicesResource
{

    /**
     * Never null after construction, because a missing type becomes AGENT_ID.
     */
    @ApiModelProperty(value = "DeviceIdType", example = "AGENT_ID")
    private final DeviceIdType type;
    /**
     * Raw identifier strings, read as written under the JSON key "devices" and interpreted
     * according to type.
     */
    @ApiModelProperty(value = "Ids", example = "33cde117-6d59-4038-9d95-b21495d81667")
    private final Collection<String> ids;

    @JsonCreator
    public DevicesResource(
            @JsonProperty(value = "type", required = false) DeviceIdType type,
            @JsonProperty(value = "devices", required = true) Collection<String> ids)
    {
        // Defaulting here means the predicates below never compare against null. An absent type,
        // for example, makes both isAsDeviceId and isInUUID return false.
        this.type = type == null ? DeviceIdType.AGENT_ID : type;
        this.ids = ids;
    }

    @JsonProperty("devices")
    public Collection<String> getIds()
    {
        return ids;
    }

    @JsonProperty("type")
    public DeviceIdType getType()
    {
        return type;
    }

    public boolean isAsDeviceId()
    {
        // True for DEVICE_ID and DEVICE_UUID only. AGENT_ID and AGENT_UUID give false.
        return type == DeviceIdType.DEVICE_ID || type == DeviceIdType.DEVICE_UUID;
    }

    public boolean isInUUID()
    {
        // True for DEVICE_UUID and AGENT_UUID only. For example, DEVICE_ID gives false.
        return type == DeviceIdType.DEVICE_UUID || type == DeviceIdType.AGENT_UUID;
    }

    @Override
    public String toString()
    {
        // Produces text such as "AGENT_ID: [a, b]", using the list's own toString.
        return type + ": " + ids.toString();
    }
}
