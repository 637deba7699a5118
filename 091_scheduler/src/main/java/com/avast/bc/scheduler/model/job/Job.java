package com.avast.bc.scheduler.model.job;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.scheduler.model.JobDescriptor;

/**
 * This class will be implemented by all schedulable jobs in order to link
 * execution with job descriptors.
 * 
 * @param <T>
 *            The type of the descriptor this job can execute.
 */
@Intercept
public interface Job<T extends JobDescriptor> {

	/**
	 * Instructs the job to perform its particular functionality.
	 * 
	 * @param schedule
	 *            The schedule to run the job with.
	 */
	void execute(T schedule) throws JobExecutionException;

	/**
	 * Returns the type of the descriptor that should be executed with this job.
	 * 
	 * @return Type of the descriptors this job can execute.
	 */
	public Class<T> getJobType();

}
