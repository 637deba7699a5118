/*
 * Immutable JSON response that holds a collection of virus chest entries together with three
 * numeric counts used for paging. Jackson fills it through the annotated constructor and writes it
 * through the getters, using the same property names in both directions.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.chest.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * Virus chest response model, it contains paging metadata.
 */
public final class VirusChestResponse {
    /**
     * Boxed Integer rather than int, so a missing JSON property stays null instead of becoming
     * zero.
     */
    private final Integer realTotal;
    private final Integer availableTotal;
    private final Integer count;
    /**
     * Stored without copying, and nothing checks that count equals the size of this collection.
     */
    private final Collection<VirusChestResource> items;

    @JsonCreator
    public VirusChestResponse(
            @JsonProperty("realTotal") Integer realTotal,
            @JsonProperty("availableTotal") Integer availableTotal,
            @JsonProperty("count") Integer count,
            @JsonProperty("items") Collection<VirusChestResource> items) {
        // No validation is done here, so any of the counts or the collection may be null.
        this.realTotal = realTotal;
        this.availableTotal = availableTotal;
        this.count = count;
        this.items = items;
    }

    @JsonProperty("realTotal")
    public Integer getRealTotal() {
        return realTotal;
    }

    @JsonProperty("availableTotal")
    public Integer getAvailableTotal() {
        return availableTotal;
    }

    @JsonProperty("count")
    public Integer getCount() {
        return count;
    }

    @JsonProperty("items")
    public Collection<VirusChestResource> getItems() {
        return items;
    }
}
