/*
 * Signals a delete that was refused because the entity is still in use, with the
 * CANNOT_DELETE_ENTITY_IN_USE code. The message is built from the EntityWithIdInfo before the base
 * constructor runs. That same object is then stored as error detail for getErrorDetail to return.
 */
package com.avast.bc.common.exception.datastorage;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.google.common.collect.Sets;

import java.util.Set;

public class EntityInUseException extends DataStorageException {
	private static final BusinessConsoleErrorCodeCommon ERROR_CODE = BusinessConsoleErrorCodeCommon.CANNOT_DELETE_ENTITY_IN_USE;
	private static final String MESSAGE = "Tried to delete object [%s] with ID [%s] while it is still in use.";

	public EntityInUseException(EntityWithIdInfo entityInfo) {
		super(createMessage(entityInfo), ERROR_CODE);
		setErrorDetail(entityInfo);
	}

	public EntityInUseException(EntityWithIdInfo entityInfo, Throwable cause) {
		super(createMessage(entityInfo), ERROR_CODE, cause);
		setErrorDetail(entityInfo);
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
	 * Fills in the name and ID through %s, so an entity "Policy" with ID 7 reads "object [Policy]
	 * with ID [7]"; a null entityInfo throws NullPointerException.
	 */
	private static String createMessage(EntityWithIdInfo entityInfo) {
		return String.format(MESSAGE, entityInfo.getEntityName(), entityInfo.getEntityId());
	}
}
