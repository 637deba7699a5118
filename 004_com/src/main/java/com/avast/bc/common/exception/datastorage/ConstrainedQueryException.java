/*
 * Reports a query that breaks a constraint, always with the CONSTRAINED_QUERY code and a
 * ConstrainedQueryViolationInfo as error detail. The constructors differ only in whether a message
 * and a cause are given. Each one sets the detail after the base constructor runs, and
 * getErrorDetail casts it back to the concrete type.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class ConstrainedQueryException extends DataStorageException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.CONSTRAINED_QUERY;

	public ConstrainedQueryException(ConstrainedQueryViolationInfo constrainedQueryViolationInfo) {
		super(ERROR_CODE);
		setErrorDetail(constrainedQueryViolationInfo);
	}

	public ConstrainedQueryException(ConstrainedQueryViolationInfo constrainedQueryViolationInfo, Throwable cause) {
		super(ERROR_CODE, cause);
		setErrorDetail(constrainedQueryViolationInfo);
	}

	public ConstrainedQueryException(String message, ConstrainedQueryViolationInfo constrainedQueryViolationInfo) {
		super(message, ERROR_CODE);
		setErrorDetail(constrainedQueryViolationInfo);
	}

	public ConstrainedQueryException(String message, ConstrainedQueryViolationInfo constrainedQueryViolationInfo, Throwable cause) {
		super(message, ERROR_CODE, cause);
		setErrorDetail(constrainedQueryViolationInfo);
	}

	/**
	 * The cast relies on the stored detail being the ConstrainedQueryViolationInfo given to a
	 * constructor.
	 */
	@Override
	public ConstrainedQueryViolationInfo getErrorDetail() {
		return (ConstrainedQueryViolationInfo) super.getErrorDetail();
	}

	/**
	 * Names ConstrainedQueryViolationInfo as the one detail type, returned in a fresh set on each
	 * call.
	 */
	@Override
	protected Set<Class<?>> supportedDetailTypes() {
		return Sets.<Class<?>>newHashSet(ConstrainedQueryViolationInfo.class);
	}
}
