/*
 * Event reporting one task run on one device. It carries the result id, device, task name and
 * category, schedule, two timestamps, a run status and an aggregated scan result. The nested
 * TaskStatus and TaskResult types describe only the outcome; the account comes from the base
 * event.
 */
package com.avast.avm.event;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScanStatus;

import java.time.Instant;

/**
 * A task finished on one device of the account.
 */
public class TaskOnDeviceCompleted extends AvEvent {

    /**
     * Outcome of the run on the device. UNKNOWN is a value of its own, distinct from a null
     * status.
     */
    public enum TaskStatus {
        SUCCESS, FAIL, STOPPED, UNKNOWN
    }

    /**
     * Aggregated scan result of the task on the device.
     */
    public static class TaskResult {
        /**
         * Status of the aggregated scan result. This is a separate type from the event's
         * TaskStatus.
         */
        private final TaskAggregatedResultScanStatus status;
        /**
         * The four counters are plain ints with no range check, so a caller may pass any value,
         * negatives included.
         */
        private final int threatsResolved;
        private final int threatsDetected;
        private final int notScanned;
        private final int failed;

        public TaskResult(TaskAggregatedResultScanStatus status, int threatsResolved, int threatsDetected, int notScanned, int failed) {
            this.status = status;
            this.threatsResolved = threatsResolved;
            this.threatsDetected = threatsDetected;
            this.notScanned = notScanned;
            this.failed = failed;
        }

        public TaskAggregatedResultScanStatus getStatus() {
            return status;
        }

        public int getThreatsResolved() {
            return threatsResolved;
        }

        public int getThreatsDetected() {
            return threatsDetected;
        }

        public int getNotScanned() {
            return notScanned;
        }

        public int getFailed() {
            return failed;
        }
    }

    /**
     * Identifies this result record, as distinct from deviceId and taskName.
     */
    private final String taskResultId;
    private final String deviceId;
    private final String taskName;
    private final TaskCategory category;
    private final TaskScheduleInterval scheduleInterval;
    /**
     * When the task ran, as passed in by the caller.
     */
    private final Instant taskExecuted;
    /**
     * The second timestamp, passed separately from taskExecuted; nothing here orders or compares
     * the two.
     */
    private final Instant resultExecuted;
    private final TaskStatus status;
    /**
     * May be null; nothing here checks it, and toString does not print it.
     */
    private final TaskResult result;

    /**
     * All values are stored as given, with no null or consistency checks.
     */
    public TaskOnDeviceCompleted(String accountId, String taskResultId, String deviceId, String taskName, TaskCategory category,
                                 TaskScheduleInterval scheduleInterval, Instant taskExecuted, Instant resultExecuted,
                                 TaskStatus status, TaskResult result) {
        super(accountId);
        this.taskResultId = taskResultId;
        this.deviceId = deviceId;
        this.taskName = taskName;
        this.category = category;
        this.scheduleInterval = scheduleInterval;
        this.taskExecuted = taskExecuted;
        this.resultExecuted = resultExecuted;
        this.status = status;
        this.result = result;
    }

    public String getTaskResultId() {
        return taskResultId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTaskName() {
        return taskName;
    }

    public TaskCategory getCategory() {
        return category;
    }

    public TaskScheduleInterval getScheduleInterval() {
        return scheduleInterval;
    }

    public Instant getTaskExecuted() {
        return taskExecuted;
    }

    public Instant getResultExecuted() {
        return resultExecuted;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public TaskResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints identifiers, category, schedule and status only; the two timestamps and the scan
        // result are left out.
        return toStringHelper()
                .add("taskResultId", taskResultId)
                .add("deviceId", deviceId)
                .add("taskName", taskName)
                .add("category", category)
                .add("scheduleInterval", scheduleInterval)
                .add("status", status)
                .toString();
    }
}
