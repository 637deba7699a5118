/*
 * Settings of one restart task, built through a "with"-prefixed Lombok builder.
 */
package com.avast.bc.endpoint.agent.controller.restart.model.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.beans.ConstructorProperties;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = {@ConstructorProperties({"id", "type", "allowPostpone", "allowCancel", "displayDialogCountDownMinutes", "specificTime"})})
@Builder(setterPrefix = "with")
@JsonInclude(value = Include.NON_NULL)
public class AgentRestartTask {
    // Boxed types keep unset values null, so NON_NULL leaves them out, for example a task with
    // only id and type.
    private UUID id;
    private String type;
    private Boolean allowPostpone;
    private Boolean allowCancel;
    private Integer displayDialogCountDownMinutes;
    private Long specificTime;
}
