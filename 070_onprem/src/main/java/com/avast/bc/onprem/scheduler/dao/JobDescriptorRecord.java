/*
 * Persistent record for a scheduled job. It holds the job name, the owning company, the repeat
 * interval as a TimeUnit and the next planned run in epoch milliseconds. The scheduler reads
 * timing to set its intervals and nextRun to decide, after a restart, whether a job is overdue.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

public class JobDescriptorRecord extends Persistable implements BelongsToCompany {
  private String name;
  private ByteString companyId;
  /**
   * One unit of this TimeUnit is the repeat interval, so HOURS means one run per hour.
   */
  private TimeUnit timing;
  /**
   * Epoch milliseconds of the next planned run. A new record starts at 0, which scheduleJobs
   * treats as due now.
   */
  private long nextRun;

  public JobDescriptorRecord() {
  }

  public JobDescriptorRecord(String name, ByteString companyId, TimeUnit timing, long nextRun) {
    this.name = name;
    this.companyId = companyId;
    this.timing = timing;
    this.nextRun = nextRun;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public TimeUnit getTiming() {
    return timing;
  }

  public void setTiming(TimeUnit timing) {
    this.timing = timing;
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  @Override
  public JobDescriptorRecord copy() {
    JobDescriptorRecord jobDescriptorRecord = new JobDescriptorRecord();
    jobDescriptorRecord.setId(this.id);
    jobDescriptorRecord.setValid(this.valid);
    jobDescriptorRecord.setVersion(this.version);
    jobDescriptorRecord.setCompanyId(this.companyId);
    jobDescriptorRecord.setName(this.name);
    jobDescriptorRecord.setTiming(this.timing);
    jobDescriptorRecord.setNextRun(this.nextRun);
    return jobDescriptorRecord;
  }

  @Override
  public String toString() {
    // Leaves out id and nextRun, so log lines show only who the job is and how often it runs.
    return Objects.toStringHelper(this).add("name", name).add("companyId", companyId).add("timing", timing).toString();
  }

  public long getNextRun() {
    return nextRun;
  }

  public void setNextRun(long nextRun) {
    this.nextRun = nextRun;
  }
}
