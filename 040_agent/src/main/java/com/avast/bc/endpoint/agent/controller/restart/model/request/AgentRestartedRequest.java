/*
 * Jackson-bound list of restart entries reported as done; unknown JSON properties are skipped on
 * read.
 */
package com.avast.bc.endpoint.agent.controller.restart.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentRestartedRequest {
    /**
     * Left null when the JSON lacks it; NON_NULL omits it on write.
     */
    private List<AgentRestartInfo> restarts;
}
