/*
 * An immutable JSON record of one device that an operation could not handle, giving its
 * identifier, the identifier's type and a reason. It is serialized with the keys "id", "type" and
 * "reason".
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class FailedDevice
{
    private final String id;
    private final DeviceIdType idType;
    private final String reason;

    public FailedDevice(String id, DeviceIdType idType, String reason)
    {
        this.id = id;
        this.idType = idType;
        this.reason = reason;
    }

    @JsonProperty("id")
    public String getId()
    {
        return id;
    }

    /**
     * The field is named idType but is written under the JSON key "type".
     */
    @JsonProperty("type")
    public DeviceIdType getIdType()
    {
        return idType;
    }

    @JsonProperty("reason")
    public String getReason()
    {
        return reason;
    }
}
