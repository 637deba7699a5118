/*
 * Runs house keeping for scheduled jobs that carry the house keeping job name, handing the job's
 * company id to the house keeping service. ScheduledJobExecutor finds it by asking isExecutor and
 * then calls execute.
 */
package com.avast.bc.scheduler.housekeep;

import com.avast.bc.housekeep.HouseKeepService;
import com.avast.bc.scheduler.execution.JobExecutor;
import com.avast.bc.scheduler.model.JobDetail;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class HouseKeepJobExecutor implements JobExecutor {

    private final HouseKeepService houseKeepService;

    @Inject
    public HouseKeepJobExecutor(HouseKeepService paHouseKeepService) {
        this.houseKeepService = paHouseKeepService;
    }

    @Override
    public void execute(JobDetail paJobDetail) {
        houseKeepService.houseKeep(paJobDetail.companyId());
    }

    @Override
    public boolean isExecutor(JobDetail paJobDetail) {
        // Matching is by exact name only, and a job with a null name never matches.
        return HouseKeepingJobDescriptor.JOB_NAME.equals(paJobDetail.name());
    }

    @Override
    public String getName() {
        return HouseKeepingJobDescriptor.JOB_NAME;
    }
}
