/*
 * Abstract JSON resource for a policy item that carries one untyped value, written under the
 * "value" key next to the name, platform and state held by the parent.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class ScalarPolicyItemResource extends PolicyItemResource {

    private final Object value;

    /**
     * Package-private, so only subclasses in this package can create instances.
     */
    ScalarPolicyItemResource(String name, Object value, StationPlatform os, PolicyValueState state) {
        super(name, os, state);
        this.value = value;
    }

    @JsonProperty("value")
    public Object getValue() {
        return value;
    }
}
