/*
 * Company-scoped view row for one iteration of a task. It carries the iteration index, command,
 * progress, device progress stats, iteration times, aggregated result and a station id. It is
 * annotated as a custom DTO whose primary object is TaskInstance, and companyId and stationId are
 * foreign properties to Company and Station. The row is filled through the full constructor or
 * through setters after the no-argument constructor. copy() goes through the copy constructor,
 * which shares every nested object with the original. equals and hashCode build on the superclass
 * results and add all eight local fields.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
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
public class TaskIterationViewItem extends ByteStringPersistable implements BelongsToCompany
{

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    /**
     * A primitive int, so a row made with the no-argument constructor reports index 0, which can't
     * be told apart from a real index of 0.
     */
    private int iterationIndex;

    private TaskCommand command;

    private TaskProgress progress;

    private TaskViewDeviceProgressStats deviceStats;

    private TaskViewIterationTimes iterationTimes;

    private TaskAggregatedResult result;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    /**
     * Leaves the object fields null and iterationIndex at 0; setters fill them afterwards.
     */
    public TaskIterationViewItem()
    {

    }

    /**
     * The first three arguments go to the superclass and the rest follow field order, with
     * stationId last. id, companyId and stationId are all ByteString, so passing them in the wrong
     * positions still compiles.
     */
    public TaskIterationViewItem(ByteString id, long version, boolean valid, ByteString companyId, int iterationIndex, TaskCommand command, TaskProgress progress, TaskViewDeviceProgressStats deviceStats, TaskViewIterationTimes iterationTimes, TaskAggregatedResult result, ByteString stationId)
    {
        super(id, version, valid);
        this.companyId = companyId;
        this.iterationIndex = iterationIndex;
        this.command = command;
        this.progress = progress;
        this.deviceStats = deviceStats;
        this.iterationTimes = iterationTimes;
        this.result = result;
        this.stationId = stationId;
    }

    /**
     * Copies superclass state by reading the inherited id, version and valid fields directly, then
     * copies each reference. The progress, stats, times and result objects are shared with the
     * source.
     */
    public TaskIterationViewItem(TaskIterationViewItem eventCountersItem)
    {
        super(eventCountersItem.id, eventCountersItem.version, eventCountersItem.valid);
        this.companyId = eventCountersItem.companyId;
        this.iterationIndex = eventCountersItem.iterationIndex;
        this.command = eventCountersItem.command;
        this.progress = eventCountersItem.progress;
        this.deviceStats = eventCountersItem.deviceStats;
        this.iterationTimes = eventCountersItem.iterationTimes;
        this.result = eventCountersItem.result;
        this.stationId = eventCountersItem.stationId;
    }

    /**
     * Returns a copy whose nested objects are shared with this one; code that edits them in place
     * affects both.
     */
    @Override
    public TaskIterationViewItem copy()
    {
        return new TaskIterationViewItem(this);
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

    public int getIterationIndex()
    {
        return iterationIndex;
    }

    public void setIterationIndex(final int iterationIndex)
    {
        this.iterationIndex = iterationIndex;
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

    public TaskViewDeviceProgressStats getDeviceStats()
    {
        return deviceStats;
    }

    public void setDeviceStats(final TaskViewDeviceProgressStats deviceStats)
    {
        this.deviceStats = deviceStats;
    }

    public TaskViewIterationTimes getIterationTimes()
    {
        return iterationTimes;
    }

    public void setIterationTimes(final TaskViewIterationTimes iterationTimes)
    {
        this.iterationTimes = iterationTimes;
    }

    @Override
    public int hashCode()
    {
        // The local accumulator below is named result and shadows the field, so the field must be
        // written as this.result. Without the prefix, the int accumulator would be hashed instead
        // of the aggregated result.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hashCode(companyId, iterationIndex, command, progress, deviceStats, iterationTimes, this.result, stationId);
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
        // Rows whose superclass state differs are rejected before any local field is compared.
        if (!super.equals(obj))
        {
            return false;
        }
        final TaskIterationViewItem other = (TaskIterationViewItem) obj;
        // Every field is compared through Objects.equal, so two nulls count as equal, and the int
        // index is boxed before comparison.
        return Objects.equal(this.companyId, other.companyId)
                && Objects.equal(this.iterationIndex, other.iterationIndex)
                && Objects.equal(this.command, other.command)
                && Objects.equal(this.progress, other.progress)
                && Objects.equal(this.deviceStats, other.deviceStats)
                && Objects.equal(this.iterationTimes, other.iterationTimes)
                && Objects.equal(this.result, other.result)
                && Objects.equal(this.stationId, other.stationId);
    }

    @Override
    public String toString()
    {
        // No local variable shadows the field here, so result refers to the aggregated result. The
        // superclass id, version and valid are not printed.
        return MoreObjects.toStringHelper(this)
                .add("companyId", companyId)
                .add("iterationIndex", iterationIndex)
                .add("command", command)
                .add("progress", progress)
                .add("deviceStats", deviceStats)
                .add("iterationTimes", iterationTimes)
                .add("result", result)
                .add("stationId", stationId)
                .toString();
    }
}
