/*
 * Mutable filter holding three optional criteria for a task view: schedule intervals, commands and
 * a constrained query. It offers a no-argument constructor with setters as well as an all-fields
 * constructor, and its equals, hashCode and toString cover exactly these three fields.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class TaskViewFilter {

    /**
     * The lists are stored by reference, not copied, so changes the caller makes to a passed list
     * show up in this filter; any field may be null, and equals treats two nulls as equal.
     */
    private List<TaskScheduleInterval> scheduleInterval;
    private List<TaskCommand> command;
    private ConstrainedQuery query;

    public TaskViewFilter() {}

    public TaskViewFilter(final List<TaskScheduleInterval> scheduleInterval, final List<TaskCommand> command, final ConstrainedQuery query) {
        this.scheduleInterval = scheduleInterval;
        this.command = command;
        this.query = query;
    }

    public List<TaskScheduleInterval> getScheduleInterval() {
        return scheduleInterval;
    }

    public void setScheduleInterval(final List<TaskScheduleInterval> scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public List<TaskCommand> getCommand() {
        return command;
    }

    public void setCommand(final List<TaskCommand> command) {
        this.command = command;
    }

    public ConstrainedQuery getQuery() {
        return query;
    }

    public void setQuery(final ConstrainedQuery query) {
        this.query = query;
    }

    @Override
    public int hashCode() {
        // Because the hash depends on mutable lists, a filter used as a map key or set element
        // must not be changed afterwards, or lookups will miss it.
        return Objects.hashCode(
                scheduleInterval,
                command,
                query
        );
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskViewFilter other = (TaskViewFilter) obj;
        return Objects.equal(scheduleInterval, other.scheduleInterval)
                && Objects.equal(command, other.command)
                && Objects.equal(query, other.query);

    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("scheduleInterval", scheduleInterval)
                .add("command", command)
                .add("query", query)
                .toString();
    }

}
