/*
 * Mutable holder for the targets of a task: lists of group and station ids, a station filter query
 * and a boxed inheritance flag. It can be created through the public constructor or step by step
 * through the nested Builder, whose build() hands its current values to the private constructor.
 * The lists are stored by reference and never copied. Changing a list after handing it over
 * therefore changes this object's equals and hashCode results.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * This class represents a task assignment catalog.
 */
public class TaskAssignments
{
    /**
     * List of group ids that are assigned to this task.
     */
    private List<ByteString> groupId;

    private List<ByteString> stationId;

    private ConstrainedQuery stationFilter;

    /**
     * Boxed Boolean, so the flag can be null as well as true or false, and equals treats null and
     * false as different values.
     */
    private Boolean inheritSubGroupsWithTriggers;

    /**
     * Any argument may be null. The lists are kept as passed, not copied.
     */
    public TaskAssignments(List<ByteString> groupId, List<ByteString> stationId, ConstrainedQuery stationFilter, Boolean inheritSubGroupsWithTriggers)
    {
        this.groupId = groupId;
        this.stationId = stationId;
        this.stationFilter = stationFilter;
        this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
    }

    /**
     * Copies the builder's references at build time. Later with… calls on the same builder don't
     * affect this object, but both still share the same list instances.
     */
    private TaskAssignments(final Builder builder)
    {
        this.groupId = builder.groupId;
        this.stationId = builder.stationId;
        this.stationFilter = builder.stationFilter;
        this.inheritSubGroupsWithTriggers = builder.inheritSubGroupsWithTriggers;
    }

    public List<ByteString> getGroupId()
    {
        return groupId;
    }

    public void setGroupId(List<ByteString> groupId)
    {
        this.groupId = groupId;
    }

    public List<ByteString> getStationId()
    {
        return stationId;
    }

    public void setStationId(List<ByteString> stationId)
    {
        this.stationId = stationId;
    }

    public ConstrainedQuery getStationFilter()
    {
        return stationFilter;
    }

    public void setStationFilter(ConstrainedQuery stationFilter)
    {
        this.stationFilter = stationFilter;
    }

    public Boolean getInheritSubGroupsWithTriggers()
    {
        return inheritSubGroupsWithTriggers;
    }

    public void setInheritSubGroupsWithTriggers(Boolean inheritSubGroupsWithTriggers)
    {
        this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(groupId, stationId, stationFilter, inheritSubGroupsWithTriggers);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The getClass check keeps a subclass instance from ever equaling a plain TaskAssignments.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final TaskAssignments other = (TaskAssignments) obj;
        return Objects.equal(this.groupId, other.groupId)
                && Objects.equal(this.stationId, other.stationId)
                && Objects.equal(this.stationFilter, other.stationFilter)
                && Objects.equal(this.inheritSubGroupsWithTriggers, other.inheritSubGroupsWithTriggers);
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Fields not set through a with… method stay null in the built object. One builder can call
     * build() repeatedly, and each result shares the lists held at that moment.
     */
    public static class Builder
    {
        private List<ByteString> groupId;
        private List<ByteString> stationId;
        private ConstrainedQuery stationFilter;
        private Boolean inheritSubGroupsWithTriggers;

        public Builder withGroupId(List<ByteString> groupId)
        {
            this.groupId = groupId;
            return this;
        }

        public Builder withStationId(List<ByteString> stationId)
        {
            this.stationId = stationId;
            return this;
        }

        public Builder withStationFilter(ConstrainedQuery stationFilter)
        {
            this.stationFilter = stationFilter;
            return this;
        }

        public Builder withInheritSubGroupsWithTriggers(Boolean inheritSubGroupsWithTriggers)
        {
            this.inheritSubGroupsWithTriggers = inheritSubGroupsWithTriggers;
            return this;
        }

        public TaskAssignments build()
        {
            return new TaskAssignments(this);
        }
    }
}
