/*
 * Mutable summary of task progress on clients: a list of per-task statuses, a cargo status, and
 * four counters for waiting, running, done and killed tasks. The counters are separate fields set
 * by the caller, and no method derives them from the list, so keeping them in step with taskStatus
 * is up to the caller. Instances come from setters, the all-fields constructor or the builder, and
 * equality compares all six fields.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.station.cargo.CargoStatus;
import com.google.common.base.Objects;

import java.util.List;

public class TaskClientStatuses {
    /**
     * The list is stored by reference, not copied. Later changes to the caller's list show through
     * getTaskStatus and change the results of equals and hashCode.
     */
    private List<TaskClientStatus> taskStatus;
    private CargoStatus cargoStatus;
    /**
     * Counts are boxed Integers, so an unset count is null rather than zero, and adding them up
     * needs null checks.
     */
    private Integer countWait;
    private Integer countRun;
    private Integer countDone;
    private Integer countKilled;

    public TaskClientStatuses() {
    }

    public TaskClientStatuses(List<TaskClientStatus> taskStatus, CargoStatus cargoStatus, Integer countWait, Integer countRun, Integer countDone, Integer countKilled) {
        this.taskStatus = taskStatus;
        this.cargoStatus = cargoStatus;
        this.countWait = countWait;
        this.countRun = countRun;
        this.countDone = countDone;
        this.countKilled = countKilled;
    }

    private TaskClientStatuses(Builder builder) {
        taskStatus = builder.taskStatus;
        cargoStatus = builder.cargoStatus;
        countWait = builder.countWait;
        countRun = builder.countRun;
        countDone = builder.countDone;
        countKilled = builder.countKilled;
    }

    public List<TaskClientStatus> getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(List<TaskClientStatus> taskStatus) {
        this.taskStatus = taskStatus;
    }

    public CargoStatus getCargoStatus() {
        return cargoStatus;
    }

    public void setCargoStatus(CargoStatus cargoStatus) {
        this.cargoStatus = cargoStatus;
    }

    public Integer getCountWait() {
        return countWait;
    }

    public void setCountWait(Integer countWait) {
        this.countWait = countWait;
    }

    public Integer getCountRun() {
        return countRun;
    }

    public void setCountRun(Integer countRun) {
        this.countRun = countRun;
    }

    public Integer getCountDone() {
        return countDone;
    }

    public void setCountDone(Integer countDone) {
        this.countDone = countDone;
    }

    public Integer getCountKilled() {
        return countKilled;
    }

    public void setCountKilled(Integer countKilled) {
        this.countKilled = countKilled;
    }

    @Override
    public int hashCode() {
        // The list is hashed and compared by java.util.List rules: the same elements in the same
        // order. If two lists hold the same statuses in a different order, the two summaries are
        // unequal.
        return Objects.hashCode(taskStatus, cargoStatus, countWait, countRun, countDone, countKilled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskClientStatuses other = (TaskClientStatuses) obj;
        return Objects.equal(this.taskStatus, other.taskStatus)
                && Objects.equal(this.cargoStatus, other.cargoStatus)
                && Objects.equal(this.countWait, other.countWait)
                && Objects.equal(this.countRun, other.countRun)
                && Objects.equal(this.countDone, other.countDone)
                && Objects.equal(this.countKilled, other.countKilled);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<TaskClientStatus> taskStatus;
        private CargoStatus cargoStatus;
        private Integer countWait;
        private Integer countRun;
        private Integer countDone;
        private Integer countKilled;

        /**
         * Stores the given list reference, so changing that list after build() also changes the
         * built object.
         */
        public Builder withTaskStatus(List<TaskClientStatus> taskStatus) {
            this.taskStatus = taskStatus;
            return this;
        }

        public Builder withCargoStatus(CargoStatus cargoStatus) {
            this.cargoStatus = cargoStatus;
            return this;
        }

        public Builder withCountWait(Integer countWait) {
            this.countWait = countWait;
            return this;
        }

        public Builder withCountRun(Integer countRun) {
            this.countRun = countRun;
            return this;
        }

        public Builder withCountDone(Integer countDone) {
            this.countDone = countDone;
            return this;
        }

        public Builder withCountKilled(Integer countKilled) {
            this.countKilled = countKilled;
            return this;
        }

        /**
         * Each call creates a new summary from the builder's current values. Summaries built from
         * one builder share the same list instance.
         */
        public TaskClientStatuses build() {
            return new TaskClientStatuses(this);
        }
    }
}
