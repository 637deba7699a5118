/*
 * Body of the public-key PUT: one immutable string, read by name from JSON. @NotNull together with
 * the controller's @Valid rejects an absent or null field.
 */
package com.avast.bc.endpoint.agent.controller.publickey.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;

@Getter
public class AgentPublicKeyRequest {

    @JsonProperty("publicKey")
    @NotNull
    private final String publicKey;

    @JsonCreator
    public AgentPublicKeyRequest(@JsonProperty("publicKey") final String publicKey) {
        this.publicKey = publicKey;
    }

}
