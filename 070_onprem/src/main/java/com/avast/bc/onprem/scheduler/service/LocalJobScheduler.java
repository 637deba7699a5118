/*
 * Schedules stored jobs on a single in-process timer thread and keeps one future per job, keyed by
 * name and company. New jobs are stored and then scheduled. At startup scheduleJobs reads every
 * stored record and resumes it, running overdue ones at once. Each run goes through
 * JobExecutionService inside the shard context captured when the job was scheduled, and then waits
 * one timing interval before the next run.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.model.JobDescriptor;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.Clock;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class LocalJobScheduler {
  private final static Logger LOGGER = LoggerFactory.getLogger(LocalJobScheduler.class);
  /**
   * One thread runs every job, so a long job delays all the others due at that moment.
   */
  private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
  /**
   * The key is the list [name, companyId], and list equality compares elements, so a freshly built
   * list finds the same entry.
   */
  private final Map<List<Object>, ScheduledFuture<?>> scheduledJobs = new ConcurrentHashMap<>();
  private final ExecutionContextExecutor executionContextExecutor;
  private final JobExecutionService jobExecutionService;
  private final JobDescriptorService jobDescriptorService;
  private final Clock clock;

  @Inject
  public LocalJobScheduler(ExecutionContextExecutor executionContextExecutor,
      JobExecutionService jobExecutionService, JobDescriptorService jobDescriptorService, Clock clock) {
    this.executionContextExecutor = executionContextExecutor;
    this.jobExecutionService = jobExecutionService;
    this.jobDescriptorService = jobDescriptorService;
    this.clock = clock;
  }

  public void addAndScheduleJob(JobDescriptor jobDescriptor) {
    ArgumentAssertion.mustNotBeNull(jobDescriptor, "JobDescriptor");
    JobDescriptorRecord created = jobDescriptorService.create(jobDescriptor);
    // The first run waits one full interval. For MINUTES that is 60 seconds, and for DAYS 86,400.
    schedule(created, created.getTiming().toSeconds(1));
  }

  public void removeJob(JobDescriptor jobDescriptor) {
    ArgumentAssertion.mustNotBeNull(jobDescriptor, "JobDescriptor");
    // cancel(false) stops future runs but lets a run already in progress finish.
    ScheduledFuture<?> scheduledJob = scheduledJobs.remove(Arrays.asList(jobDescriptor.getName(), jobDescriptor.getCompanyId()));
    if (scheduledJob != null) {
      scheduledJob.cancel(false);
    }
    // The stored record is deleted even when no timer was found for this job.
    jobDescriptorService.delete(jobDescriptor);
  }

  public void scheduleJobs() {
    List<JobDescriptorRecord> jobDescriptorRecords = jobDescriptorService.getAll();
    for (JobDescriptorRecord jobDescriptorRecord : jobDescriptorRecords) {
      // A nextRun of 0 (never run) or one already past means the job runs right away. Otherwise
      // the job waits out the remaining time.
      if (jobDescriptorRecord.getNextRun() != 0 && jobDescriptorRecord.getNextRun() > clock.millis()) {
        // Conversion truncates. A nextRun 90,500 ms ahead gives a delay of 90 seconds.
        long delay = TimeUnit.MILLISECONDS.toSeconds(jobDescriptorRecord.getNextRun() - clock.millis());
        schedule(jobDescriptorRecord, delay);
      } else {
        scheduleAndExecuteImmediately(jobDescriptorRecord);
      }
    }
  }

  @NotTransactional
  public void shutdownScheduledJobs() {
    scheduledExecutorService.shutdown();
  }

  private void scheduleAndExecuteImmediately(JobDescriptorRecord jobDescriptorRecord) {
    schedule(jobDescriptorRecord, 0);
  }

  private void schedule(JobDescriptorRecord jobDescriptorRecord, long initialDelaySeconds) {
    // Reads the shard context from the calling thread's execution context, so the caller must
    // already be inside one. That context is reused for every later run of this job.
    ShardContext<?> shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();
    Job job = new Job(jobDescriptorRecord, jobExecutionService, shardContext);
    final long delaySeconds = jobDescriptorRecord.getTiming().toSeconds(1);
    // Scheduling the same name and company again replaces the map entry, and removeJob then
    // reaches only the newest future.
    scheduledJobs.put(Arrays.asList(jobDescriptorRecord.getName(), jobDescriptorRecord.getCompanyId()),
        scheduledExecutorService.scheduleWithFixedDelay(job, initialDelaySeconds, delaySeconds, TimeUnit.SECONDS));
  }

  /**
   * Inner class, so each run can use the outer scheduler's ExecutionContextExecutor.
   */
  private class Job implements Runnable {
    /**
     * Not final, because each run replaces it with the record that execute returns.
     */
    private JobDescriptorRecord jobDescriptorRecord;
    private final JobExecutionService jobExecutionService;
    private final ShardContext<?> shardContext;

    private Job(JobDescriptorRecord jobDescriptorRecord, JobExecutionService jobExecutionService,
        ShardContext<?> shardContext) {
      this.jobDescriptorRecord = jobDescriptorRecord;
      this.jobExecutionService = jobExecutionService;
      this.shardContext = shardContext;
    }

    @Override
    public void run() {
      try {
        // Runs inside the captured shard context. The returned record becomes the input for the
        // next run.
        jobDescriptorRecord = executionContextExecutor.inExecutionContext(shardContext,
            () -> jobExecutionService.execute(jobDescriptorRecord, shardContext));
      } catch (RuntimeException e) {
        LOGGER.error("Job execution failed, it will run again at the next interval", e);
      }
    }
  }
}
