/*
 * Scheduled restart policy written as snake_case JSON, with a toBuilder copy for changing single
 * values.
 */
package com.avast.bc.endpoint.agent.controller.restart.model.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.beans.ConstructorProperties;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Field names map like allowPostpone to allow_postpone and specificTime to specific_time.
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@JsonInclude(value = Include.NON_NULL)
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"id", "allowPostpone", "allowCancel", "specificTime"})})
@Data
@Builder(setterPrefix = "with", toBuilder = true)
public class ScheduledRestartPolicySettings {

    private UUID id;
    // Primitive booleans default to false and are always written, since NON_NULL skips only nulls.
    private boolean allowPostpone;
    private boolean allowCancel;
    // Kept as text, unlike the Long specificTime in AgentRestartTask.
    private String specificTime;
}
