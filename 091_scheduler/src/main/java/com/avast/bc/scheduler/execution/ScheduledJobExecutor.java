/*
 * Routes a received job detail by its name: a house keeping job runs the house keep service for
 * the job's company id, and any other name is only logged as a warning.
 */
package com.avast.bc.scheduler.execution;

import com.avast.bc.common.housekeep.HouseKeepService;
import com.avast.bc.scheduler.model.HouseKeepingJobDescriptor;
import com.avast.bc.scheduler.model.JobDetail;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class ScheduledJobExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledJobExecutor.class);
    private final HouseKeepService houseKeeService;

    @Inject
    public ScheduledJobExecutor(HouseKeepService houseKeeService) {
        this.houseKeeService = houseKeeService;
    }

    public void execute(JobDetail job) {
        LOGGER.debug("Scheduled job received by executor: {}", job);
        // A switch on a String calls equals on the name, so a null name throws
        // NullPointerException instead of reaching the default branch.
        switch (job.name()) {
        case HouseKeepingJobDescriptor.JOB_NAME:
            houseKeeService.houseKeep(job.companyId());
            LOGGER.debug("Scheduled house keeping job has been executed.");
            break;
        default:
            LOGGER.warn("Unknown type of job has been received for execution: {}", job);
        }
    }
}
