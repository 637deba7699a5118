/*
 * Signals a failed optimistic-locking update, where the caller's version is stale or the object no
 * longer exists, using the OPTIMISTIC_LOCK code. The message names the entity, and the
 * EntityWithIdInfo is kept as error detail for getErrorDetail.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class OptimisticLockException extends DataStorageException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.OPTIMISTIC_LOCK;
	private static final String MESSAGE = "Tried to update object [%s] with old version or an object no longer exists.";

	public OptimisticLockException(EntityWithIdInfo entityBeingUpdated) {
		super(createMessage(entityBeingUpdated), ERROR_CODE);
		setErrorDetail(entityBeingUpdated);
	}

	public OptimisticLockException(EntityWithIdInfo entityBeingUpdated, Throwable cause) {
		super(createMessage(entityBeingUpdated), ERROR_CODE, cause);
		setErrorDetail(entityBeingUpdated);
	}

	@Override
	public EntityWithIdInfo getErrorDetail() {
		return (EntityWithIdInfo) super.getErrorDetail();
	}

	@Override
	protected Set<Class<?>> supportedDetailTypes() {
		return Sets.<Class<?>>newHashSet(EntityWithIdInfo.class);
	}

	/**
	 * The template has a single placeholder, so only the entity name appears and the ID stays in
	 * the detail; "Policy" gives "Tried to update object [Policy] ...".
	 */
	private static String createMessage(EntityWithIdInfo entityBeingUpdated) {
		return String.format(MESSAGE, entityBeingUpdated.getEntityName());
	}
}
