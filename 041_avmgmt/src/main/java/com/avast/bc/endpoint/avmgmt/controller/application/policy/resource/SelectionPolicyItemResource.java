/*
 * JSON resource for a selection policy item whose value is a string, added to the name, platform
 * and state held by the parent.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SelectionPolicyItemResource extends PolicyItemResource {

    private final String value;

    /**
     * Used by Jackson when reading requests: all three properties must be present, and state is
     * set to null because incoming JSON supplies none.
     */
    @JsonCreator
    public SelectionPolicyItemResource(
        @JsonProperty(value = "name", required = true) String name,
        @JsonProperty(value = "value", required = true) String value,
        @JsonProperty(value = "os", required = true) StationPlatform os
    ) {
        super(name, os, null);
        this.value = value;
    }

    /**
     * Used when building a response from a stored setting, so the value state is kept.
     */
    public SelectionPolicyItemResource(String name, String value, StationPlatform os, PolicyValueState state) {
        super(name, os, state);
        this.value = value;
    }

    @JsonProperty("value")
    public String getValue() {
        return value;
    }
}
