/*
 * One restart entry shared by the canceled, needed and restarted request lists.
 */
package com.avast.bc.endpoint.agent.controller.restart.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.UUID;

import javax.annotation.Nullable;

import lombok.Data;

@Data
@JsonInclude(Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentRestartInfo {
    /**
     * May be null, and NON_NULL drops it from output when it is.
     */
    @Nullable
    private UUID taskId;
    @Nullable
    private String serviceId;
    /**
     * Primitive, so a missing JSON value reads as 0 and is always written, even under NON_NULL.
     */
    private long timestamp;

    public AgentRestartInfo() {}
}
