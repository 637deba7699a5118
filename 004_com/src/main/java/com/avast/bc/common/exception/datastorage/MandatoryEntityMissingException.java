/*
 * Reports a missing mandatory entity, carrying a MandatoryEntityMissingInfo detail; the caller
 * chooses the error code, which is not fixed. Each of the four constructors builds the base
 * exception and then sets the detail, which getErrorDetail casts back to
 * MandatoryEntityMissingInfo.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.MandatoryEntityMissingInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class MandatoryEntityMissingException extends DataStorageException {

	public MandatoryEntityMissingException(BusinessConsoleErrorCodeCommon errorCode, MandatoryEntityMissingInfo mandatoryEntityMissingInfo) {
		super(errorCode);
		setErrorDetail(mandatoryEntityMissingInfo);
	}

	public MandatoryEntityMissingException(BusinessConsoleErrorCodeCommon errorCode, MandatoryEntityMissingInfo mandatoryEntityMissingInfo, Throwable cause) {
		super(errorCode, cause);
		setErrorDetail(mandatoryEntityMissingInfo);
	}

	public MandatoryEntityMissingException(String message, BusinessConsoleErrorCodeCommon errorCode, MandatoryEntityMissingInfo mandatoryEntityMissingInfo) {
		super(message, errorCode);
		setErrorDetail(mandatoryEntityMissingInfo);
	}

	public MandatoryEntityMissingException(String message, BusinessConsoleErrorCodeCommon errorCode, MandatoryEntityMissingInfo mandatoryEntityMissingInfo, Throwable cause) {
		super(message, errorCode, cause);
		setErrorDetail(mandatoryEntityMissingInfo);
	}

	/**
	 * The cast relies on the stored detail being the MandatoryEntityMissingInfo passed in at
	 * construction.
	 */
	@Override
	public MandatoryEntityMissingInfo getErrorDetail() {
		return (MandatoryEntityMissingInfo) super.getErrorDetail();
	}

	/**
	 * Declares MandatoryEntityMissingInfo as the one detail type; a new set is returned on each
	 * call.
	 */
	@Override
	protected Set<Class<?>> supportedDetailTypes() {
		return Sets.<Class<?>>newHashSet(MandatoryEntityMissingInfo.class);
	}
}
