/*
 * Immutable record of one finished task run: the result and instance ids, execution and finish
 * times, schedule interval, final status and command. It is built either by Jackson through the
 * annotated constructor or from a matching TaskInstance and TaskResult pair. The two derived flags
 * are computed from stored fields and kept out of JSON. Equality and hashing cover all seven
 * fields, so two snapshots match only when every field matches.
 */
package com.avast.bc.policy.tasks.core.model.event;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskResultSnapshot
{
    private final ByteString taskResultId;
    private final ByteString taskInstanceId;
    private final long timeExecutedMillis;
    private final long timeFinishedMillis;
    private final TaskScheduleInterval taskScheduleInterval;
    private final TaskFinalStatus taskFinalStatus;
    private final TaskCommand taskCommand;

    @JsonCreator
    public TaskResultSnapshot(@JsonProperty("taskResultId") ByteString taskResultId,
                              @JsonProperty("taskInstanceId") ByteString taskInstanceId,
                              @JsonProperty("timeExecutedMillis") long timeExecutedMillis,
                              @JsonProperty("timeFinishedMillis") long timeFinishedMillis,
                              @JsonProperty("taskScheduleInterval") TaskScheduleInterval taskScheduleInterval,
                              @JsonProperty("taskFinalStatus") TaskFinalStatus taskFinalStatus,
                              @JsonProperty("taskCommand") TaskCommand taskCommand)
    {
        this.taskResultId = taskResultId;
        this.taskInstanceId = taskInstanceId;
        this.timeExecutedMillis = timeExecutedMillis;
        this.timeFinishedMillis = timeFinishedMillis;
        this.taskScheduleInterval = taskScheduleInterval;
        this.taskFinalStatus = taskFinalStatus;
        this.taskCommand = taskCommand;
    }

    /**
     * Takes the ids, times and status from the result, and the instance id, schedule interval and
     * command from the instance. Neither argument is checked, so passing null throws
     * NullPointerException at its first getter call. Nothing checks that the result belongs to the
     * instance.
     */
    public TaskResultSnapshot(TaskInstance taskInstance, TaskResult taskResult)
    {
        this.taskResultId = taskResult.getId();
        this.taskInstanceId = taskInstance.getId();
        this.timeExecutedMillis = taskResult.getTimeExecuted();
        this.timeFinishedMillis = taskResult.getTimeFinished();
        this.taskScheduleInterval = taskInstance.getScheduleInterval();
        this.taskFinalStatus = taskResult.getStatus();
        this.taskCommand = taskInstance.getCommand();
    }

    public ByteString getTaskResultId()
    {
        return taskResultId;
    }

    public ByteString getTaskInstanceId()
    {
        return taskInstanceId;
    }

    public TaskScheduleInterval getTaskScheduleInterval()
    {
        return taskScheduleInterval;
    }

    public TaskFinalStatus getTaskFinalStatus()
    {
        return taskFinalStatus;
    }

    public TaskCommand getTaskCommand()
    {
        return taskCommand;
    }

    public long getTimeExecutedMillis()
    {
        return timeExecutedMillis;
    }

    public long getTimeFinishedMillis()
    {
        return timeFinishedMillis;
    }

    @JsonIgnore
    public boolean isOneTimeTask()
    {
        return taskScheduleInterval == TaskScheduleInterval.ONCE;
    }

    /**
     * Like isOneTimeTask, this is excluded from JSON and recomputed on demand; a null status gives
     * false, not an exception.
     */
    @JsonIgnore
    public boolean isFailed()
    {
        return taskFinalStatus == TaskFinalStatus.FAIL;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same seven fields that equals compares, with the longs boxed, so equal
        // snapshots always hash alike.
        return Objects.hashCode(taskResultId, taskInstanceId, timeExecutedMillis, timeFinishedMillis, taskScheduleInterval, taskFinalStatus, taskCommand);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain snapshot.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final TaskResultSnapshot other = (TaskResultSnapshot) obj;
        return Objects.equal(this.taskResultId, other.taskResultId)
                && Objects.equal(this.taskInstanceId, other.taskInstanceId)
                && Objects.equal(this.timeExecutedMillis, other.timeExecutedMillis)
                && Objects.equal(this.timeFinishedMillis, other.timeFinishedMillis)
                && Objects.equal(this.taskScheduleInterval, other.taskScheduleInterval)
                && Objects.equal(this.taskFinalStatus, other.taskFinalStatus)
                && Objects.equal(this.taskCommand, other.taskCommand);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                .add("taskResultId", taskResultId)
                .add("taskInstanceId", taskInstanceId)
                .add("timeExecutedMillis", timeExecutedMillis)
                .add("timeFinishedMillis", timeFinishedMillis)
                .add("taskScheduleInterval", taskScheduleInterval)
                .add("taskFinalStatus", taskFinalStatus)
                .add("taskCommand", taskCommand)
                .toString();
    }
}
