package com.avast.bc.scheduler.execution;

import com.avast.bc.scheduler.model.JobDetail;

/**
 * ScheduledJobExecutor receives a list of implementations and runs each one whose isExecutor
 * matches the job.
 */
public interface JobExecutor {

    /**
     * Executes given job;
     *
     * @param jobDetail to be executed
     */
    void execute(JobDetail jobDetail);

    /**
     * @return true if executor can execute given job
     */
    boolean isExecutor(JobDetail jobDetail);

    String getName();

}
