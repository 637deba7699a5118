/*
 * Concrete scalar policy item for string settings, with one constructor for JSON input and one for
 * output with state.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class StringPolicyItemResource extends ScalarPolicyItemResource {

    /**
     * State is passed as null because clients send only name, value and os.
     */
    @JsonCreator
    public StringPolicyItemResource(
        @JsonProperty(value = "name", required = true) String name,
        @JsonProperty(value = "value", required = true) Object value,
        @JsonProperty(value = "os", required = true) StationPlatform os
    ) {
        super(name, value, os, null);
    }

    public StringPolicyItemResource(String name, Object value, StationPlatform os, PolicyValueState state) {
        super(name, value, os, state);
    }
}
