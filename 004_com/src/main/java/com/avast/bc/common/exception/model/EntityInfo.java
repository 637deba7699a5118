package com.avast.bc.common.exception.model;

/**
 * Holds generic information about entity. See {@link EntityWithIdInfo} for info that holds also about entity id.
 *
 * @see EntityWithIdInfo
 */
public class EntityInfo {

	/**
	 * Stored as given, so it may be null.
	 */
	private final String entityName;
	
	public EntityInfo(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

}
