package com.avast.bc.scheduler.execution;

import com.avast.bc.scheduler.model.JobDetail;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes scheduled jobs.
 */
@Named
public class ScheduledJobExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledJobExecutor.class);

    private List<JobExecutor> jobExecutors;

    /**
     * Creates new instance.
     *
     * @param paJobExecutors executors of received scheduled jobs
     */
    @Inject
    public ScheduledJobExecutor(List<JobExecutor> paJobExecutors) {
        this.jobExecutors = paJobExecutors;
    }

    /**
     * Executes given job in concordance with given params.
     *
     * @param paJob scheduled job - scheduled task to be executed
     */
    public void execute(JobDetail paJob) {
        // Every matching executor runs, in list order. If none matches, the job is dropped without
        // a log entry. An exception from one executor stops the rest.
        jobExecutors.stream()
                .filter(exec -> exec.isExecutor(paJob))
                .forEach(exec -> {
                    LOGGER.debug("Scheduled job {} received by executor: {}", paJob, exec.getName());
                    exec.execute(paJob);
                });
    }
}
