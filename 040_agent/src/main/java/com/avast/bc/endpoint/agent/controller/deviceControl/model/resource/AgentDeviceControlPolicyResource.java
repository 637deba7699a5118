/*
 * Device-control policy returned to agents with a single enabled flag; Lombok supplies accessors,
 * equality, toString, both constructors and a builder using withEnabled.
 */
package com.avast.bc.endpoint.agent.controller.deviceControl.model.resource;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder(builderClassName = "AgentDeviceControlPolicyResourceBuilder", builderMethodName = "builder", setterPrefix = "with")
public class AgentDeviceControlPolicyResource {
    /**
     * As a primitive it defaults to false when left unset.
     */
    private boolean enabled;
}
