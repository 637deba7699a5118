/*
 * Immutable single-value JSON wrapper for an address string.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentIp {

    private final String ip;

    @JsonCreator
    public AgentIp(@JsonProperty("ip") final String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
