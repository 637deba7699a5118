/*
 * Immutable request body, built by Jackson through the annotated constructor, that names a device
 * id type and a list of virus chest item ids; unknown JSON properties are ignored. Both fields may
 * be null, so callers should check hasDeviceIdType and hasItemIds before using the getters.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.chest.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.List;

/**
 * Request for an operation on virus chest items
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class VirusChestOperationRequest {

    private final DeviceIdType deviceIdType;
    /**
     * Stored as passed in, without a defensive copy.
     */
    private final List<String> itemIds;

    @JsonCreator
    public VirusChestOperationRequest(
            @JsonProperty(value = "deviceIdType", defaultValue = "AGENT_UUID", required = false) DeviceIdType deviceIdType,
            @JsonProperty(value = "itemIds", required = false) List<String> itemIds) {
        this.deviceIdType = deviceIdType;
        this.itemIds = itemIds;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    /**
     * True only when the field is non-null; the constructor does no defaulting of its own.
     */
    public boolean hasDeviceIdType() {
        return deviceIdType != null;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    /**
     * Returns false for both a missing list and an empty one, so a caller cannot tell these apart
     * through this check.
     */
    public boolean hasItemIds() {
        return itemIds != null && !itemIds.isEmpty();
    }

    @Override
    public String toString() {
        // Uses Guava's helper to print the class name with both fields; for example, a request
        // with one item id "a" prints itemIds=[a].
        return MoreObjects.toStringHelper(this)
                .add("deviceIdType", deviceIdType)
                .add("itemIds", itemIds)
                .toString();
    }

}
