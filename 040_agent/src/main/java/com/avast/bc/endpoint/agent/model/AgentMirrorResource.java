/*
 * Lombok @Data bean that pairs a required mirror type with an optional mirror agent UUID.
 */
package com.avast.bc.endpoint.agent.model;

import java.util.UUID;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class AgentMirrorResource {

    @NotNull private MasterAgentMirrorType mirrorType;

    @Nullable private UUID mirrorAgentId;
}
