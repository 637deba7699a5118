package com.avast.bc.scheduler.model.job;

import com.google.common.base.Preconditions;

/**
 * This exception is thrown when an exception is encountered during executing a
 * job.
 */
public final class JobExecutionException extends Exception {

	private final Job<?> job;

	/**
	 * Creates a new job execution exception due to a failure with executing the
	 * given job. The exception may or may not have another causing exception,
	 * but in no case can the job be null.
	 * 
	 * @param source
	 *            The exception we want to wrap. The exception may or may not
	 *            have another causing exception.
	 * @param job
	 *            The job we got the exception for. Must not be null.
	 */
	public JobExecutionException(Exception source, Job<?> job) {
		// The wrapped exception becomes the cause, reachable through getCause.
		super(source);
		// This check runs after super because the superclass call must come first. A null job
		// throws IllegalArgumentException, so getMessage never dereferences null.
		Preconditions.checkArgument(job != null, "Job whose execution failed must not be null.");
		this.job = job;
	}

	/**
	 * Creates a new job execution exception due to a failure with executing the
	 * given job.
	 * 
	 * @param message
	 *            Exception message.
	 * @param job
	 *            The job we got the exception for. Must not be null.
	 */
	public JobExecutionException(String message, Job<?> job) {
		super(message);
		Preconditions.checkArgument(job != null, "Job whose execution failed must not be null.");
		this.job = job;
	}

	/**
	 * Returns the job whose execution we got the exception for.
	 * 
	 * @return Job whose execution we got the exception for.
	 */
	public Job<?> getJob() {
		return job;
	}

	@Override
	public String getMessage() {
		// The constructor's message and the source's text never appear here; the result always
		// names only the job's class.
		return "An error occurred during executing job [" + job.getClass().getName() + "].";
	}

}
