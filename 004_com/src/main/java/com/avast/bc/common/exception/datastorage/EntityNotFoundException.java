/*
 * Signals that a requested entity is absent from the database, with the ENTITY_NOT_FOUND code.
 * Both constructors format the message from the EntityWithIdInfo and then attach that same object
 * as error detail. getErrorDetail returns that detail with its concrete type.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class EntityNotFoundException extends DataStorageException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.ENTITY_NOT_FOUND;
	private static final String MESSAGE = "Requested object [%s] with ID [%s] not found in database.";

	public EntityNotFoundException(EntityWithIdInfo entityNotFound) {
		super(createMessage(entityNotFound), ERROR_CODE);
		setErrorDetail(entityNotFound);
	}

	public EntityNotFoundException(EntityWithIdInfo entityNotFound, Throwable cause) {
		super(createMessage(entityNotFound), ERROR_CODE, cause);
		setErrorDetail(entityNotFound);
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
	 * Unlike EntityInUseException, the ID comes from getEntityIdAsString; a null argument throws
	 * NullPointerException when the message is built.
	 */
	private static String createMessage(EntityWithIdInfo entityBeingUpdated) {
		return String.format(MESSAGE, entityBeingUpdated.getEntityName(), entityBeingUpdated.getEntityIdAsString());
	}
}
