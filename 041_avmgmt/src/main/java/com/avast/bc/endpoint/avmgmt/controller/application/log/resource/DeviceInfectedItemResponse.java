/*
 * An immutable JSON envelope for one page of infected items. It pairs the item collection with
 * availableTotal, the number of matches across all pages, and with count, the number of items in
 * this page. The controller builds it with count set to the size of items.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.log.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class DeviceInfectedItemResponse {

    /**
     * Total number of matching entries before paging, taken from the query result.
     */
    private final Integer availableTotal;
    /**
     * Number of entries in items, which can be smaller than availableTotal when paging cuts the
     * result.
     */
    private final Integer count;
    private final Collection<DeviceInfectedItemResource> items;

    public DeviceInfectedItemResponse(@JsonProperty("availableTotal") Integer availableTotal,
                                      @JsonProperty("count") Integer count,
                                      @JsonProperty("items") Collection<DeviceInfectedItemResource> items) {
        this.availableTotal = availableTotal;
        this.count = count;
        this.items = items;
    }

    public Integer getAvailableTotal() {
        return availableTotal;
    }

    public Integer getCount() {
        return count;
    }

    public Collection<DeviceInfectedItemResource> getItems() {
        return items;
    }
}
