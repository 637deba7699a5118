/*
 * Records one task instance's assignment to a station in a company: its progress, its execution
 * and stop times, and whether it was assigned directly. It is built by constructor and setters, by
 * the Builder, or by copy. Unlike the group assignment, it defines equals, hashCode and toString.
 * Equality and hashing combine the superclass result with all seven of this class's fields, so
 * both must agree for two objects to match.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class TaskAssignmentStation extends Persistable implements BelongsToCompany {

  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  @ForeignObjectProperty(foreignClass = Station.class)
  private ByteString stationId;

  @ForeignObjectProperty(foreignClass = TaskInstance.class)
  private ByteString taskInstanceId;

  private TaskProgress progress;

  /**
   * Plain longs, 0 until set, both here and in Builder.
   */
  private long timeExecuted;

  private long timeStopped;

  private boolean directAssignment;

  public TaskAssignmentStation() {
  }

  /**
   * Sets only the persistence fields; every assignment field is left null, 0 or false.
   */
  public TaskAssignmentStation(ByteString id, long version, boolean valid) {
    super(id, version, valid);
  }

  /**
   * Copies the persistence fields and all seven of this class's fields; the ids and progress are
   * shared by reference.
   */
  public TaskAssignmentStation(final TaskAssignmentStation t) {
    super(t.id, t.version, t.valid);

    this.companyId = t.companyId;
    this.stationId = t.stationId;
    this.taskInstanceId = t.taskInstanceId;
    this.progress = t.progress;
    this.directAssignment = t.directAssignment;
    this.timeExecuted = t.timeExecuted;
    this.timeStopped = t.timeStopped;
  }

  /**
   * Private and reached only through Builder.build; it sets no persistence fields itself.
   */
  private TaskAssignmentStation(final Builder builder) {
    this.companyId = builder.companyId;
    this.stationId = builder.stationId;
    this.taskInstanceId = builder.taskInstanceId;
    this.progress = builder.progress;
    this.directAssignment = builder.directAssignment;
    this.timeExecuted = builder.timeExecuted;
    this.timeStopped = builder.timeStopped;
  }

  @Override
  public TaskAssignmentStation copy() {
    return new TaskAssignmentStation(this);
  }

  @Override
  @NotNull
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public ByteString getStationId() {
    return stationId;
  }

  public void setStationId(ByteString stationId) {
    this.stationId = stationId;
  }

  public ByteString getTaskInstanceId() {
    return taskInstanceId;
  }

  public void setTaskInstanceId(ByteString taskInstanceId) {
    this.taskInstanceId = taskInstanceId;
  }

  public boolean isDirectAssignment() {
    return directAssignment;
  }

  public void setDirectAssignment(boolean directAssignment) {
    this.directAssignment = directAssignment;
  }

  public TaskProgress getProgress() {
    return progress;
  }

  public void setProgress(TaskProgress state) {
    this.progress = state;
  }

  public long getTimeExecuted() {
    return timeExecuted;
  }

  public void setTimeExecuted(long timeExecuted) {
    this.timeExecuted = timeExecuted;
  }

  public long getTimeStopped() {
    return timeStopped;
  }

  public void setTimeStopped(long timeStopped) {
    this.timeStopped = timeStopped;
  }

  /**
   * Multiplies the superclass hash by 31 and adds a hash over the seven fields, with the longs and
   * the boolean boxed. Any field added to equals must be added here too, so that equal objects
   * keep equal hashes.
   */
  @Override
  public int hashCode() {
    return 31 * super.hashCode() +
            Objects.hashCode(
                    companyId,
                    stationId,
                    taskInstanceId,
                    progress,
                    timeExecuted,
                    timeStopped,
                    directAssignment);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    // Superclass equality is checked before any of this class's fields, so objects that differ
    // there are unequal whatever their fields hold.
    if (!super.equals(obj)) return false;

    TaskAssignmentStation other = (TaskAssignmentStation) obj;

    // Objects.equal treats two nulls as equal, and it boxes the long and boolean fields before
    // comparing them by value.
    return Objects.equal(companyId, other.companyId) && Objects.equal(stationId, other.stationId)
            && Objects.equal(taskInstanceId, other.taskInstanceId)
            && Objects.equal(progress, other.progress)
            && Objects.equal(timeExecuted, other.timeExecuted)
            && Objects.equal(timeStopped, other.timeStopped)
            && Objects.equal(directAssignment, other.directAssignment);
  }

  /**
   * Lists only this class's seven fields; id, version and valid from Persistable don't appear in
   * the output.
   */
  @Override
  public String toString() {
    return Objects.toStringHelper(this)
            .add("companyId", companyId)
            .add("stationId", stationId)
            .add("taskInstanceId", taskInstanceId)
            .add("progress", progress)
            .add("timeExecuted", timeExecuted)
            .add("timeStopped", timeStopped)
            .add("directAssignment", directAssignment)
            .toString();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Primitive fields start at 0 and false, object fields at null; build passes them all over
   * unchanged, with no checks.
   */
  public static class Builder {
    private ByteString companyId;
    private ByteString stationId;
    private ByteString taskInstanceId;
    private TaskProgress progress;
    private long timeExecuted;
    private long timeStopped;
    private boolean directAssignment;

    public Builder withCompanyId(ByteString companyId) {
      this.companyId = companyId;
      return this;
    }

    public Builder withStationId(ByteString stationId) {
      this.stationId = stationId;
      return this;
    }

    public Builder withTaskInstanceId(ByteString taskInstanceId) {
      this.taskInstanceId = taskInstanceId;
      return this;
    }

    public Builder withDirectAssignment(final boolean directAssignment) {
      this.directAssignment = directAssignment;
      return this;
    }

    public Builder withProgress(TaskProgress progress) {
      this.progress = progress;
      return this;
    }

    public Builder withTimeExecuted(long timeExecuted) {
      this.timeExecuted = timeExecuted;
      return this;
    }

    public Builder withTimeStopped(long timeStopped) {
      this.timeStopped = timeStopped;
      return this;
    }

    public TaskAssignmentStation build() {
      return new TaskAssignmentStation(this);
    }
  }

}
