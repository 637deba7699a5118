package com.avast.bc.scheduler;

import com.avast.bc.scheduler.model.JobDescriptor;

/**
 * Interface defining common operations that you can perform on the job scheduling service.
 */
public interface Scheduler {
    /**
     * Adds job to the scheduler.
     *
     * @param paJobDescriptor Descriptor of job that should be added to the scheduler.
     */
    void addJob(JobDescriptor paJobDescriptor);

    /**
     * Removes job from the scheduler if it is present.
     *
     * @param paJobDescriptor Descriptor of job that should be removed from the scheduler.
     */
    void removeJob(JobDescriptor paJobDescriptor);
}
