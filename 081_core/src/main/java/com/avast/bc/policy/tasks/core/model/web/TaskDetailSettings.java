/*
 * Company-scoped persistable record holding a task's command, name, start and stop times and
 * draft; id, version and valid come from ByteStringPersistable. A record is filled either through
 * the full constructor or through the no-argument constructor plus setters. copy() goes through
 * the copy constructor, which copies field references, so the command and draft objects are shared
 * between original and copy. Equality and hashing first take the superclass state into account,
 * then the six local fields.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class TaskDetailSettings extends ByteStringPersistable implements BelongsToCompany
{

    /**
     * Annotated as a foreign property pointing at Company; getCompanyId also satisfies
     * BelongsToCompany.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private TaskCommand command;

    private String name;

    /**
     * Both times are primitive longs, so an object made with the no-argument constructor reports 0
     * for them until a setter runs.
     */
    private long timeStarted;

    private long timeStopped;

    private TaskDraft draft;

    /**
     * Leaves the object fields null and both times 0.
     */
    public TaskDetailSettings()
    {

    }

    public TaskDetailSettings(ByteString id, long version, boolean valid, ByteString companyId, TaskCommand command, String name, long timeStarted,
                              long timeStopped, TaskDraft draft)
    {
        super(id, version, valid);
        this.companyId = companyId;
        this.command = command;
        this.name = name;
        this.timeStarted = timeStarted;
        this.timeStopped = timeStopped;
        this.draft = draft;
    }

    /**
     * Reads the superclass's id, version and valid fields directly and passes them on, then copies
     * each reference. A change made inside the shared draft object is seen through both instances.
     */
    public TaskDetailSettings(TaskDetailSettings taskDetailSettings)
    {
        super(taskDetailSettings.id, taskDetailSettings.version, taskDetailSettings.valid);
        this.companyId = taskDetailSettings.companyId;
        this.command = taskDetailSettings.command;
        this.name = taskDetailSettings.name;
        this.timeStarted = taskDetailSettings.timeStarted;
        this.timeStopped = taskDetailSettings.timeStopped;
        this.draft = taskDetailSettings.draft;
    }

    /**
     * Returns the copy-constructor result, so the copy has the same field references.
     */
    @Override
    public TaskDetailSettings copy()
    {
        return new TaskDetailSettings(this);
    }

    @Override
    public ByteString getCompanyId()
    {
        return companyId;
    }

    public void setCompanyId(ByteString companyId)
    {
        this.companyId = companyId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getTimeStarted()
    {
        return timeStarted;
    }

    public void setTimeStarted(long timeStarted)
    {
        this.timeStarted = timeStarted;
    }

    public long getTimeStopped()
    {
        return timeStopped;
    }

    public void setTimeStopped(long timeStopped)
    {
        this.timeStopped = timeStopped;
    }

    public TaskCommand getCommand()
    {
        return command;
    }

    public void setCommand(TaskCommand command)
    {
        this.command = command;
    }

    public TaskDraft getDraft()
    {
        return draft;
    }

    public void setDraft(TaskDraft draft)
    {
        this.draft = draft;
    }

    @Override
    public int hashCode()
    {
        // Mixes the superclass hash into the result: for example, with a super hash of 5 and a
        // field hash of 7 it returns 31 * 5 + 7 = 162. Two records with the same fields but
        // different superclass state therefore usually hash differently.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, command, name, timeStarted, timeStopped, draft);
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // Superclass state is compared first, so the field comparison below runs only once
        // super.equals has accepted obj.
        if (!super.equals(obj))
        {
            return false;
        }
        final TaskDetailSettings other = (TaskDetailSettings) obj;
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.command, other.command)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.timeStarted, other.timeStarted)
                && Objects.equal(this.timeStopped, other.timeStopped)
                && Objects.equal(this.draft, other.draft);
    }

    @Override
    public String toString()
    {
        // Only this class's fields are listed; id, version and valid from the superclass do not
        // appear in the output.
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("command", command)
                .add("name", name)
                .add("timeStarted", timeStarted)
                .add("timeStopped", timeStopped)
                .add("draft", draft)
                .toString();
    }
}
