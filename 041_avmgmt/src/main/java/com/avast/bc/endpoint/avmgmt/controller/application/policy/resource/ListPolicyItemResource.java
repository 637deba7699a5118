/*
 * A policy item whose value is a list of PolicyListValue elements. It is selected when the "type"
 * property is "list". Each element carries its own "type" discriminator, so one list can hold
 * firewall rules or nested policy items. The JSON creator leaves state null, and the four-argument
 * constructor attaches a state for responses.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class ListPolicyItemResource
    extends PolicyItemResource
{

    /**
     * Each element is deserialized polymorphically through PolicyListValue's subtype table.
     */
    private final List<? extends PolicyListValue> value;

    /**
     * Payloads read from JSON carry no state, so null is passed to the parent.
     */
    @JsonCreator
    public ListPolicyItemResource(@JsonProperty(value = "name", required = true) String name,
                                  @JsonProperty(value = "value", required = true) List<? extends PolicyListValue> items,
                                  @JsonProperty(value = "os", required = true) StationPlatform os)
    {
        super(name, os, null);
        this.value = items;
    }

    public ListPolicyItemResource(String name, List<? extends PolicyListValue> items, StationPlatform os, PolicyValueState state)
    {
        super(name, os, state);
        this.value = items;
    }

    @JsonProperty("value")
    public List<? extends PolicyListValue> getValue()
    {
        return value;
    }

}
