/*
 * A boolean-typed policy item, chosen during deserialization when the "type" property is "bool".
 * It has two constructors: the JSON creator leaves state null, while server code uses the
 * four-argument constructor to attach a PolicyValueState.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class BooleanPolicyItemResource
    extends ScalarPolicyItemResource
{

    /**
     * Incoming JSON never supplies a state, so state is fixed to null. The value is declared as
     * Object and is passed to the parent unchecked.
     */
    @JsonCreator
    public BooleanPolicyItemResource(@JsonProperty(value = "name", required = true) String name,
                                     @JsonProperty(value = "value", required = true) Object value,
                                     @JsonProperty(value = "os", required = true) StationPlatform os)
    {
        super(name, value, os, null);
    }

    /**
     * Used when building responses that report the item's value state.
     */
    public BooleanPolicyItemResource(String name, Object value, StationPlatform os, PolicyValueState state)
    {
        super(name, value, os, state);
    }
}
