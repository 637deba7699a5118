/*
 * Reports a failed entity creation, carrying an EntityFieldViolationInfo as its error detail
 * together with a caller-chosen error code. Each constructor first builds the base exception and
 * then attaches the detail with setErrorDetail. getErrorDetail casts that detail back to
 * EntityFieldViolationInfo.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.EntityFieldViolationInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class CannotCreateEntityException extends DataStorageException {

	public CannotCreateEntityException(BusinessConsoleErrorCodeCommon errorCode, EntityFieldViolationInfo entityFieldViolationInfo) {
		super(errorCode);
		setErrorDetail(entityFieldViolationInfo);
	}

	public CannotCreateEntityException(
		BusinessConsoleErrorCodeCommon errorCode,
		EntityFieldViolationInfo entityFieldViolationInfo,
		Throwable cause) {

		super(errorCode, cause);
		setErrorDetail(entityFieldViolationInfo);
	}

	public CannotCreateEntityException(
		String message,
		BusinessConsoleErrorCodeCommon errorCode,
		EntityFieldViolationInfo entityFieldViolationInfo) {

		super(message, errorCode);
		setErrorDetail(entityFieldViolationInfo);
	}

	public CannotCreateEntityException(
		String message,
		BusinessConsoleErrorCodeCommon errorCode,
		EntityFieldViolationInfo entityFieldViolationInfo,
		Throwable cause) {

		super(message, errorCode, cause);
		setErrorDetail(entityFieldViolationInfo);
	}

	/**
	 * The cast relies on the stored detail being the EntityFieldViolationInfo passed to a
	 * constructor.
	 */
	@Override
	public EntityFieldViolationInfo getErrorDetail() {
		return (EntityFieldViolationInfo) super.getErrorDetail();
	}

	/**
	 * Declares EntityFieldViolationInfo as the one detail type for this exception; a new set is
	 * built on each call.
	 */
	@Override
	protected Set<Class<?>> supportedDetailTypes() {
		return Sets.<Class<?>>newHashSet(EntityFieldViolationInfo.class);
	}
}
