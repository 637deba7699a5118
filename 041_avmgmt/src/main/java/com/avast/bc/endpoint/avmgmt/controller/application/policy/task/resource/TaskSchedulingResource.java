/*
 * Immutable JSON body for a task schedule, read by Jackson through the annotated constructor and
 * written through the annotated getters under the same names, so the field schedulingPattern
 * travels as "at". Null members are left out of the output, and the has* checks let callers test
 * which optional parts were sent.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource;

import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class TaskSchedulingResource {

    private final TaskTemplateScheduling.Interval interval;

    private final TaskTemplateScheduling.Zone zone;

    /**
     * Read from and written as the JSON property "at"; hasAt tests it for null.
     */
    private final String schedulingPattern;

    /**
     * Both times are kept as raw strings and nothing here parses them, so a value in any format is
     * accepted until a validator reads it.
     */
    private final String startTimeIso;
    private final String endTimeIso;

    @JsonCreator
    public TaskSchedulingResource(
            @JsonProperty("interval") TaskTemplateScheduling.Interval interval,
            @JsonProperty("zone") TaskTemplateScheduling.Zone zone,
            @JsonProperty("at") String schedulingPattern,
            @JsonProperty("start_time") String startTimeIso,
            @JsonProperty("end_time") String endTimeIso) {
        this.interval = interval;
        this.zone = zone;
        this.schedulingPattern = schedulingPattern;
        this.startTimeIso = startTimeIso;
        this.endTimeIso = endTimeIso;
    }

    @JsonProperty("interval")
    public TaskTemplateScheduling.Interval getInterval() {
        return interval;
    }

    @JsonProperty("zone")
    public TaskTemplateScheduling.Zone getZone() {
        return zone;
    }

    @JsonProperty("at")
    public String getAt() {
        return schedulingPattern;
    }

    @JsonProperty("start_time")
    public String getStartTimeIso() {
        return startTimeIso;
    }

    @JsonIgnore
    public boolean hasStartTime() {
        return startTimeIso != null;
    }

    @JsonProperty("end_time")
    public String getEndTimeIso() {
        return endTimeIso;
    }

    public boolean hasAt() {
        return schedulingPattern != null;
    }

    @JsonIgnore
    public boolean hasEndTime() {
        return endTimeIso != null;
    }

    /**
     * True only when both times are present; a start time with a null end time gives false.
     */
    @JsonIgnore
    public boolean hasTimeRange() {
        return hasStartTime() && hasEndTime();
    }
}
