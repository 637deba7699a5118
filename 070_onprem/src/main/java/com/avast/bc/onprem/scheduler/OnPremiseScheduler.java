/*
 * Implements the Scheduler interface by passing every add or remove to LocalJobScheduler, so jobs
 * are kept and run inside this process. Each call is logged at debug level once the local
 * scheduler has finished the work.
 */
package com.avast.bc.onprem.scheduler;

import com.avast.bc.onprem.scheduler.service.LocalJobScheduler;
import com.avast.bc.scheduler.Scheduler;
import com.avast.bc.scheduler.model.JobDescriptor;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jobs are stored and run inside this process, in every mode.
 */
@Named
public class OnPremiseScheduler implements Scheduler {
  private final LocalJobScheduler localJobScheduler;

  private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseScheduler.class);

  @Inject
  public OnPremiseScheduler(LocalJobScheduler jobScheduler) {
    this.localJobScheduler = jobScheduler;
  }


  @Override
  public void addJob(JobDescriptor job) {
    // Stores the job record and starts its repeating timer, with the first run one timing interval
    // from now.
    localJobScheduler.addAndScheduleJob(job);
    LOGGER.debug("A job was added to on premise scheduler. " + job);
  }

  @Override
  public void removeJob(JobDescriptor job) {
    // Cancels the job's timer before its stored record is deleted.
    localJobScheduler.removeJob(job);
    LOGGER.debug("A job was removed from on premise scheduler. " + job);
  }
}
