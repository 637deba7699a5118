/*
 * Converts scheduler JobDescriptors into stored JobDescriptorRecords and passes create, delete,
 * list and update calls on to the DAO, with a transaction around each method. The repeat interval
 * does not come from the descriptor. It comes from a global signup setting, so every job created
 * while that setting holds gets the same interval.
 */
package com.avast.bc.onprem.scheduler.service;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.onprem.scheduler.dao.JobDescriptorDao;
import com.avast.bc.onprem.scheduler.dao.JobDescriptorRecord;
import com.avast.bc.scheduler.model.JobDescriptor;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;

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


  /**
   * The mapped record has no id and a nextRun of 0. The returned record is the one the DAO gives
   * back, which in the in-memory DAO carries the new id.
   */
  public JobDescriptorRecord create(JobDescriptor jobDescriptor) {
    JobDescriptorRecord jobDescriptorRecord = map(jobDescriptor);
    return jobDescriptorDao.create(jobDescriptorRecord);
  }

  /**
   * Builds a fresh record holding only name, company and timing, with no id. The DAO therefore has
   * to find the stored row by those fields, and the in-memory DAO uses name alone.
   */
  public void delete(JobDescriptor jobDescriptor) {
    JobDescriptorRecord jobDescriptorRecord = map(jobDescriptor);
    jobDescriptorDao.delete(jobDescriptorRecord);
  }

  public List<JobDescriptorRecord> getAll() {
    return jobDescriptorDao.getAll();
  }

  public JobDescriptorRecord update(JobDescriptorRecord jobDescriptorRecord) {
    return jobDescriptorDao.update(jobDescriptorRecord);
  }

  /**
   * nextRun is left at 0 here. The execution service sets it after the first run.
   */
  private JobDescriptorRecord map(JobDescriptor jobDescriptor) {
    JobDescriptorRecord jobDescriptorRecord = new JobDescriptorRecord();
    jobDescriptorRecord.setName(jobDescriptor.getName());
    jobDescriptorRecord.setCompanyId(jobDescriptor.getCompanyId());
    jobDescriptorRecord.setTiming(getTimeUnit(signupModuleSettings.getJobTimingOption()));
    return jobDescriptorRecord;
  }

  /**
   * The setting 1 gives MINUTES and 2 gives HOURS. Any other value, such as 0, 3 or -1, falls to
   * DAYS.
   */
  private TimeUnit getTimeUnit(int jobTimingOption) {
    TimeUnit timeUnit;
    switch (jobTimingOption) {
      case 1:
        timeUnit = TimeUnit.MINUTES;
        break;
      case 2:
        timeUnit = TimeUnit.HOURS;
        break;
      default:
        timeUnit = TimeUnit.DAYS;
    }
    return timeUnit;
  }
}
