/*
 * Translates scheduler JobDescriptor values into JobDescriptorRecord objects and passes them to
 * the JobDescriptorDao for create, delete, list and update. The period unit of every record it
 * builds comes from the signup module's job timing option, not from the descriptor. The next run
 * time is left at its default of 0.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.onprem.scheduler.dao.JobDescriptorDao;
import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.model.JobDescriptor;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class JobDescriptorService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JobDescriptorService.class);

    private final JobDescriptorDao jobDescriptorDao;

    private final SignupModuleSettings signupModuleSettings;

    @Inject
    public JobDescriptorService(JobDescriptorDao jobDescriptorDao, SignupModuleSettings signupModuleSettings) {
        this.jobDescriptorDao = jobDescriptorDao;
        this.signupModuleSettings = signupModuleSettings;
    }

    public JobDescriptorRecord create(JobDescriptor jobDescriptor) {
        final JobDescriptorRecord jobDescriptorRecord = map(jobDescriptor);
        // The returned record is the one the DAO produced, carrying the id it assigned.
        return jobDescriptorDao.create(jobDescriptorRecord);
    }

    /**
     * The mapped record has no id, so which stored record gets deleted depends on how the DAO
     * matches; the in-memory DAO matches on name.
     */
    public void delete(JobDescriptor jobDescriptor) {
        final JobDescriptorRecord jobDescriptorRecord = map(jobDescriptor);
        jobDescriptorDao.delete(jobDescriptorRecord);
    }

    public List<JobDescriptorRecord> getAll() {
        return jobDescriptorDao.getAll();
    }

    /**
     * Passes the record straight through, so callers set nextRun first, as JobExecutionService
     * does.
     */
    public JobDescriptorRecord update(JobDescriptorRecord jobDescriptorRecord) {
        return jobDescriptorDao.update(jobDescriptorRecord);
    }

    private JobDescriptorRecord map(JobDescriptor jobDescriptor) {
        final JobDescriptorRecord jobDescriptorRecord = new JobDescriptorRecord();
        jobDescriptorRecord.setName(jobDescriptor.getName());
        jobDescriptorRecord.setCompanyId(jobDescriptor.getCompanyId());
        // The option is read on each mapping, so a changed setting applies only to records built
        // afterwards.
        jobDescriptorRecord.setTiming(getTimeUnit(signupModuleSettings.getJobTimingOption()));
        return jobDescriptorRecord;
    }

    private TimeUnit getTimeUnit(int jobTimingOption) {
        final TimeUnit timeUnit;
        // Option 1 gives MINUTES and option 2 gives HOURS. Any other value, including 0 or a
        // negative number, falls back to DAYS, a period of 86,400 seconds.
        switch (jobTimingOption) {
            case 1:
                timeUnit = TimeUnit.MINUTES;
                break;
            case 2:
                timeUnit = TimeUnit.HOURS;
                break;
            default:
                timeUnit = TimeUnit.DAYS;
                break;
        }
        return timeUnit;
    }
}
