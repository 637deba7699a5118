/*
 * Runs one scheduled job and then books its next run. execute builds a JobDetail from the record
 * and the shard context and hands it to ScheduledJobExecutor. Afterwards, whether the job
 * succeeded or not, it sets nextRun to now plus one timing unit and saves the record through
 * JobDescriptorService.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.execution.ScheduledJobExecutor;
import com.avast.bc.scheduler.model.JobDetail;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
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
    public JobExecutionService(ScheduledJobExecutor scheduledJobExecutor, JobDescriptorService jobDescriptorService, Clock clock) {
        this.scheduledJobExecutor = scheduledJobExecutor;
        this.jobDescriptorService = jobDescriptorService;
        this.clock = clock;
    }

    public JobDescriptorRecord execute(JobDescriptorRecord jobDescriptorRecord, ShardContext<?> shardContext) {
        JobDescriptorRecord result = jobDescriptorRecord;
        try {
            // The shard context is passed as bytes, and the parameter map starts empty.
            JobDetail jobDetail = new JobDetail(jobDescriptorRecord.getName(), jobDescriptorRecord.getCompanyId(), shardContext.getValueAsBytes(), Maps.newHashMap());
            LOGGER.info("Run the scheduler job [{}]", jobDetail.name());
            scheduledJobExecutor.execute(jobDetail);
        } catch (Exception ex) {
            LOGGER.error("Execution of scheduled job has failed.", ex);
        } finally {
            try {
                // One timing unit past the clock's current time; for example, MINUTES at now =
                // 1,000,000 gives 1,060,000.
                final long nextRunMillis = clock.millis() + jobDescriptorRecord.getTiming().toMillis(1);
                jobDescriptorRecord.setNextRun(nextRunMillis);
                result = jobDescriptorService.update(jobDescriptorRecord);
            } catch (Exception ex) {
                LOGGER.error("Unable to update next run.", ex);
            }
        }

        return result;
    }
}
