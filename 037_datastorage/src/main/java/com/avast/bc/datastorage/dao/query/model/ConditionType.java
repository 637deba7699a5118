package com.avast.bc.datastorage.dao.query.model;

/**
 * Types of filter conditions.
 * 
 *
 */
public enum ConditionType {
	/**
	 * FilterParam always reports FILTER, because its constructor passes it to the superclass.
	 */
	FILTER,
	AND,
	OR,
	NOT,
	SCOPE_A,
	SCOPE_B;

}
