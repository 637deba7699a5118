/*
 * Checks a task template resource and throws BadRequestException at the first rule broken. A name,
 * a schedule and an interval must be present. For the monthly, weekly, hourly and daily intervals,
 * both schedule times must also be present and parse as ISO local date-times. Any other interval
 * passes without time checks.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.validation;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskSchedulingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

final class TaskTemplateValidation {

    public void validate(TaskTemplateResource resource) {
        if (resource.getName() == null) {
            throw new BadRequestException("No name provided for a new task template");
        }
        if (resource.getScheduling() == null) {
            throw new BadRequestException("No scheduling provided for a new task template");
        }

        TaskSchedulingResource schedulingResource = resource.getScheduling();
        TaskTemplateScheduling.Interval interval = schedulingResource.getInterval();
        if (interval == null) {
            throw new BadRequestException("No interval provided for a new task template");
        }

        // Only these four intervals require the time range; the "at" pattern is not checked here
        // for any interval.
        if (interval == TaskTemplateScheduling.Interval.MONTHLY
                || interval == TaskTemplateScheduling.Interval.WEEKLY
                || interval == TaskTemplateScheduling.Interval.HOURLY
                || interval == TaskTemplateScheduling.Interval.DAILY) {

            validateStartEndTimes(schedulingResource);
        }
    }

    private void validateStartEndTimes(TaskSchedulingResource schedulingResource) {

        if (schedulingResource.getStartTimeIso() == null) {
            throw new BadRequestException("No start time provided for ");
        }

        // LocalDateTime.parse expects the ISO local date-time form, so a value with a zone offset
        // or a date without a time fails and is rejected here.
        try {
            LocalDateTime.parse(schedulingResource.getStartTimeIso());
        } catch (DateTimeParseException exc) {
            throw new BadRequestException("Provided start time for scheduling does not match iso8601 pattern");
        }

        // The end time is checked only after the start time passes, so a request missing both
        // reports the start time first.
        if (schedulingResource.getEndTimeIso() == null) {
            throw new BadRequestException("No end time provided for ");
        }

        try {
            LocalDateTime.parse(schedulingResource.getEndTimeIso());
        } catch (DateTimeParseException exc) {
            throw new BadRequestException("Provided end time for scheduling does not match iso8601 pattern");
        }
    }
}
