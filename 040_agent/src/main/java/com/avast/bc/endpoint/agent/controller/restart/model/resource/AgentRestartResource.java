/*
 * Wraps the restart tasks in one collection, built through Lombok's "with" builder.
 */
package com.avast.bc.endpoint.agent.controller.restart.model.resource;

import java.beans.ConstructorProperties;
import java.util.Collection;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"restarts"})})
@Builder(setterPrefix = "with")
public class AgentRestartResource {

    // Checked only where bean validation runs.
    @NotNull
    private Collection<AgentRestartTask> restarts;
}
