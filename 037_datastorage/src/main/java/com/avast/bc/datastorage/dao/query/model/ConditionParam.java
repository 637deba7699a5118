package com.avast.bc.datastorage.dao.query.model;

/**
 * Condition param interface and generic interface.
 */
public interface ConditionParam {

	/**
	 * Gets condition type.
	 *
	 * @return the condition type
	 */
	ConditionType getConditionType();

}
