/*
 * Holds the condition type of a query condition. The second constructor sets it once; the
 * no-argument constructor leaves it null.
 */
package com.avast.bc.datastorage.dao.query.model;

/**
 * Abstract implementation of {@link ConditionParam}.
 * 
 *
 */
public class ConditionParamAbstract implements ConditionParam {

	private ConditionType conditionType = null;

	@Override
	public ConditionType getConditionType() {
		return conditionType;
	}

	public ConditionParamAbstract() {

	}

	public ConditionParamAbstract(ConditionType conditionType) {
		this.conditionType = conditionType;
	}

}
