package com.avast.bc.scheduler.model.job;

import com.avast.bc.scheduler.model.JobDescriptor;

/**
 * Abstract implementation of the {@link Job} interface that just fills in the
 * parameterization so that subclasses do not have to do it.
 * 
 * @param <T>
 *            The type of the job descriptor this job can execute.
 */
public abstract class AbstractJob<T extends JobDescriptor> implements Job<T> {

	private final Class<T> descriptorType;

	/**
	 * Creates a new job that can execute descriptors of the given type.
	 * 
	 * @param jobType
	 *            Type of the descriptors this job can execute.
	 */
	public AbstractJob(Class<T> jobType) {
		// A null type is rejected here, so getJobType never returns null and every job is bound to
		// a descriptor type.
		if (jobType == null) {
			throw new IllegalArgumentException("JobType to associate a job with must not be null");
		}

		descriptorType = jobType;
	}

	/**
	 * Final, so a subclass always reports exactly the type given to the constructor.
	 */
	@Override
	public final Class<T> getJobType() {
		return descriptorType;
	}

	@Override
	public abstract void execute(T descriptor) throws JobExecutionException;

}
