/*
 * Runs one scheduled job and then plans its next run. It builds a JobDetail from the record and
 * the shard context and hands it to the shared ScheduledJobExecutor. Whatever the outcome, it sets
 * nextRun to now plus one timing unit and saves that through JobDescriptorService, with each step
 * in its own error handling. The record it returns is the one the scheduler keeps for the
 * following run.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.execution.ScheduledJobExecutor;
import com.avast.bc.scheduler.model.JobDetail;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.collect.Maps;

import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class JobExecutionService {

  private static final Logger LOGGER = LoggerFactory.getLogger(JobExecutionService.class);
  private final Clock clock;
  private final ScheduledJobExecutor scheduledJobExecutor;
  private final JobDescriptorService jobDescriptorService;

  @Inject
  public JobExecutionService(ScheduledJobExecutor scheduledJobExecutor, JobDescriptorService jobDescriptorService,
      Clock clock) {
    this.scheduledJobExecutor = scheduledJobExecutor;
    this.jobDescriptorService = jobDescriptorService;
    this.clock = clock;
  }

  public JobDescriptorRecord execute(JobDescriptorRecord jobDescriptorRecord, ShardContext<?> shardContext) {
    JobDescriptorRecord result = jobDescriptorRecord;
    try {
      // The shard context goes along as bytes, and the job gets an empty parameter map.
      JobDetail jobDetail = new JobDetail(jobDescriptorRecord.getName(), jobDescriptorRecord.getCompanyId(),
          shardContext.getValueAsBytes(), Maps.newHashMap());
      scheduledJobExecutor.execute(jobDetail);
    } catch (Exception e) {
      LOGGER.error("Execution of scheduled job has failed.", e);
    }finally {
      // the next run is recorded whether or not the job succeeded
      try {
        // With timing HOURS and a clock at 1,000,000 ms, nextRun becomes 1,000,000 + 3,600,000 =
        // 4,600,000.
        long nextRunMillis = clock.millis() + jobDescriptorRecord.getTiming().toMillis(1);
        jobDescriptorRecord.setNextRun(nextRunMillis);
        // If the update throws, result stays the input record, which still holds the new nextRun
        // in memory but not in storage.
        result = jobDescriptorService.update(jobDescriptorRecord);
      } catch(Exception e) {
        LOGGER.error("Unable to update next run.", e);
      }
    }
    return result;
  }
}
