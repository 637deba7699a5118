package com.avast.bc.common.exception.model;

/**
 * Holds information about a required entity that was missing in the system.
 */
public class MandatoryEntityMissingInfo extends EntityInfo {

	/**
	 * Text describing the missing entity, kept next to its name; it may be null.
	 */
	private final String entityDescription;
	
	public MandatoryEntityMissingInfo(String entityName, String entityDescription) {
		super(entityName);
		this.entityDescription = entityDescription;
	}

	public String getEntityDescription() {
		return entityDescription;
	}
}
