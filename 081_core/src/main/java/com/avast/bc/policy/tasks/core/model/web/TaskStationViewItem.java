/*
 * Company-scoped view row for one station within a task. It holds the station id, label, OS
 * display text, command, progress, last triggered time and aggregated result. It is annotated as a
 * custom DTO with TaskInstance as its primary object, and companyId, stationId and osDisplay are
 * annotated as foreign properties. Rows are filled through the full constructor or through
 * setters. copy() is shallow, and equals and hashCode extend the superclass results with all eight
 * local fields.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
@CustomDto(primaryObject = TaskInstance.class)
public class TaskStationViewItem extends ByteStringPersistable implements BelongsToCompany
{

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private TaskCommand command;
    private TaskProgress progress;

    /**
     * Last triggered time
     */
    private long lastTriggeredTime;

    private TaskAggregatedResult result;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private String label;

    /**
     * Unlike the other two foreign properties, this is a String marked foreignKey = false and
     * inlineClass = true against OS, not an id field.
     */
    @ForeignObjectProperty(foreignClass = OS.class, foreignKey = false, inlineClass = true)
    private String osDisplay;

    /**
     * Leaves the object fields null and lastTriggeredTime at 0.
     */
    public TaskStationViewItem()
    {

    }

    /**
     * Argument order differs from field order: stationId, label and osDisplay come before command.
     * label and osDisplay are adjacent Strings, and id, companyId and stationId are all
     * ByteString, so swapped arguments still compile.
     */
    public TaskStationViewItem(ByteString id, long version, boolean valid, ByteString companyId, ByteString stationId, String label,
                               String osDisplay, TaskCommand command, TaskProgress progress, long lastTriggeredTime, TaskAggregatedResult result)
    {
        super(id, version, valid);
        this.companyId = companyId;
        this.stationId = stationId;
        this.label = label;
        this.osDisplay = osDisplay;
        this.command = command;
        this.progress = progress;
        this.lastTriggeredTime = lastTriggeredTime;
        this.result = result;
    }

    /**
     * Superclass state is read from the inherited fields and passed to super; every other field is
     * copied by reference, so progress and result objects are shared.
     */
    public TaskStationViewItem(TaskStationViewItem stationViewItem)
    {
        super(stationViewItem.id, stationViewItem.version, stationViewItem.valid);
        this.companyId = stationViewItem.companyId;
        this.command = stationViewItem.command;
        this.progress = stationViewItem.progress;
        this.lastTriggeredTime = stationViewItem.lastTriggeredTime;
        this.result = stationViewItem.result;
        this.stationId = stationViewItem.stationId;
        this.label = stationViewItem.label;
        this.osDisplay = stationViewItem.osDisplay;
    }

    /**
     * Returns a shallow copy made by the copy constructor.
     */
    @Override
    public TaskStationViewItem copy()
    {
        return new TaskStationViewItem(this);
    }

    @Override
    public ByteString getCompanyId()
    {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId)
    {
        this.companyId = companyId;
    }

    public TaskCommand getCommand()
    {
        return command;
    }

    public void setCommand(final TaskCommand command)
    {
        this.command = command;
    }

    public TaskProgress getProgress()
    {
        return progress;
    }

    public void setProgress(final TaskProgress progress)
    {
        this.progress = progress;
    }

    public long getLastTriggeredTime()
    {
        return lastTriggeredTime;
    }

    public void setLastTriggeredTime(final long lastTriggeredTime)
    {
        this.lastTriggeredTime = lastTriggeredTime;
    }

    public TaskAggregatedResult getResult()
    {
        return result;
    }

    public void setResult(final TaskAggregatedResult result)
    {
        this.result = result;
    }

    public ByteString getStationId()
    {
        return stationId;
    }

    public void setStationId(final ByteString stationId)
    {
        this.stationId = stationId;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public String getOsDisplay()
    {
        return osDisplay;
    }

    public void setOsDisplay(final String osDisplay)
    {
        this.osDisplay = osDisplay;
    }

    @Override
    public int hashCode()
    {
        // this.result is needed because the local accumulator named result shadows the field;
        // dropping the prefix would hash the int instead of the aggregated result.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, command, progress, lastTriggeredTime, this.result, stationId, label, osDisplay);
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
        // Superclass state must match before the eight local fields are compared.
        if (!super.equals(obj))
        {
            return false;
        }
        final TaskStationViewItem other = (TaskStationViewItem) obj;
        // Objects.equal counts two nulls as equal and boxes lastTriggeredTime before comparing.
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.command, other.command)
                && Objects.equal(this.progress, other.progress)
                && Objects.equal(this.lastTriggeredTime, other.lastTriggeredTime)
                && Objects.equal(this.result, other.result)
                && Objects.equal(this.stationId, other.stationId)
                && Objects.equal(this.label, other.label)
                && Objects.equal(this.osDisplay, other.osDisplay);
    }

    @Override
    public String toString()
    {
        // Prints only this class's fields; the superclass id, version and valid are left out.
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("command", command)
                .add("progress", progress)
                .add("lastTriggeredTime", lastTriggeredTime)
                .add("result", result)
                .add("stationId", stationId)
                .add("label", label)
                .add("osDisplay", osDisplay)
                .toString();
    }
}
