/*
 * Runs the stored jobs periodically on a single background thread and keeps the job descriptor
 * store in step with what is scheduled. start loads every record and schedules it either at once
 * or after the time left until its stored next run. addAndScheduleJob stores a new record and
 * schedules it, and removeJob cancels and deletes one. Each scheduled Job calls
 * JobExecutionService inside the shard context captured when it was scheduled.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.model.JobDescriptor;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.concurrent.ThreadTerminator;
import com.avast.business.config.LifecycleComponent;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;

import java.time.Clock;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * local job scheduler which can add/schedule job, ...
 */
@Named
@SpringTransactional
public class LocalJobScheduler implements LifecycleComponent {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalJobScheduler.class);

    /**
     * With one thread, runs never overlap, and a long job delays all others.
     */
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Keys are two-element lists of name and companyId and rely on List equality; scheduling the
     * same name and company again replaces the stored future.
     */
    private final Map<List<Object>, ScheduledFuture<?>> scheduledJobs = new ConcurrentHashMap<>();
    private final ExecutionContextExecutor executionContextExecutor;
    private final JobExecutionService jobExecutionService;
    private final JobDescriptorService jobDescriptorService;

    private final Clock clock;

    /**
     * Set only after start has scheduled every record, and cleared by stop.
     */
    private AtomicBoolean isRunning;

    @Inject
    public LocalJobScheduler(ExecutionContextExecutor executionContextExecutor, JobExecutionService jobExecutionService, JobDescriptorService jobDescriptorService, Clock clock) {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.executionContextExecutor = executionContextExecutor;
        this.jobExecutionService = jobExecutionService;
        this.jobDescriptorService = jobDescriptorService;
        this.clock = clock;
        isRunning = new AtomicBoolean(false);
    }

    public void addAndScheduleJob(JobDescriptor jobDescriptor) {

        ArgumentAssertion.mustNotBeNull(jobDescriptor, "JobDescriptor");

        final JobDescriptorRecord created = jobDescriptorService.create(jobDescriptor);

        // The initial delay equals one period, so a new job first runs one interval after it is
        // added rather than at once.
        schedule(created, created.getTiming().toSeconds(1));
    }

    public void removeJob(JobDescriptor jobDescriptor) {
        ArgumentAssertion.mustNotBeNull(jobDescriptor, "JobDescriptor");
        // The key is built the same way as in schedule so the lookup matches. cancel(false) lets a
        // run already in progress finish.
        ScheduledFuture<?> scheduledJob = scheduledJobs.remove(Arrays.asList(jobDescriptor.getName(), jobDescriptor.getCompanyId()));
        if (scheduledJob != null) {
            scheduledJob.cancel(false);
        }
        jobDescriptorService.delete(jobDescriptor);
    }

    @Override
    public void start() {
        List<JobDescriptorRecord> jobDescriptorRecords = jobDescriptorService.getAll();
        for (JobDescriptorRecord jobDescriptorRecord : jobDescriptorRecords) {
            // A record whose next run is 0, or not in the future, is due; it runs immediately and
            // then keeps its normal period.
            if (jobDescriptorRecord.getNextRun() != 0 && jobDescriptorRecord.getNextRun() > clock.millis()) {
                // The delay is truncated to whole seconds; for example, a next run 90,500 ms away
                // gives a delay of 90 s.
                long delay = TimeUnit.MILLISECONDS.toSeconds(jobDescriptorRecord.getNextRun() - clock.millis());
                schedule(jobDescriptorRecord, delay);
                LOGGER.info("Start the scheduler with delay [{}] next run [{}]", delay, jobDescriptorRecord.getNextRun());
            } else {
                scheduleAndExecuteImmediately(jobDescriptorRecord);
                LOGGER.info("Start the scheduler immediately and schedule");
            }
        }
        isRunning.set(true);
        LOGGER.info("The scheduler is started");
    }

    @Override
    @NotTransactional
    public void stop() {
        LOGGER.info("Stop the scheduler");
        ThreadTerminator.tryShutdownExecutor(scheduledExecutorService);
        isRunning.set(false);
        LOGGER.info("The scheduler stopped");
    }

    @Override
    @NotTransactional
    public boolean isRunning() {
        final boolean value = isRunning.get();
        LOGGER.info("Is the scheduler running? [{}]", value);
        return value;
    }

    private void scheduleAndExecuteImmediately(JobDescriptorRecord jobDescriptorRecord) {
        schedule(jobDescriptorRecord, 0);
    }

    private void schedule(JobDescriptorRecord jobDescriptorRecord, long initialDelaySeconds) {
        // Must be called while a ShardExecutionContext is current, because the shard context
        // captured here is reused for every run of the job.
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        Job job = new Job(jobDescriptorRecord, jobExecutionService, shardContext);
        // This is the gap between the end of one run and the start of the next; for example, 60 s
        // for MINUTES or 86,400 s for DAYS.
        long delaySeconds = jobDescriptorRecord.getTiming().toSeconds(1);
        scheduledJobs.put(Arrays.asList(jobDescriptorRecord.getName(), jobDescriptorRecord.getCompanyId()),
                scheduledExecutorService.scheduleWithFixedDelay(job, initialDelaySeconds, delaySeconds, TimeUnit.SECONDS));
    }

    /**
     * Holds the record as mutable state because each run replaces it with the record the execution
     * returns.
     */
    private class Job implements Runnable {

        private JobDescriptorRecord jobDescriptorRecord;
        private final JobExecutionService jobExecutionService;
        private final ShardContext<?> shardContext;


        private Job(JobDescriptorRecord jobDescriptorRecord, JobExecutionService jobExecutionService, ShardContext<?> shardContext) {
            this.jobDescriptorRecord = jobDescriptorRecord;
            this.jobExecutionService = jobExecutionService;
            this.shardContext = shardContext;
        }

        @Override
        public void run() {
            // Keeps the record returned after the update, so the next run works with the stored
            // instance. The job runs in the execution context of both DAO generations, so that its
            // transaction is one of the datastorage generation, which the business work joins.
            try {
                jobDescriptorRecord = executionContextExecutor.inExecutionContext(shardContext, () -> {
                    return jobExecutionService.execute(jobDescriptorRecord, shardContext);
                });
            } catch (RuntimeException e) {
                LOGGER.error("Job execution failed, it will run again at the next interval", e);
            }
        }
    }
}
