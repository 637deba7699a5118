/*
 * Describes why a constrained query was rejected: fields that do not exist, fields with a bad
 * format, and query parts whose values are not supported, each kept as its own list. Each
 * convenience constructor fills the lists it does not take with immutable empty lists. Those
 * constructors therefore give three non-null lists unless a caller passes null itself.
 */
package com.avast.bc.common.exception.model;

import java.util.Collections;
import java.util.List;

/**
 * Holds additional information about a constrained query violation.
 */
public class ConstrainedQueryViolationInfo {

	private final List<String> nonExistentFields;
	private final List<String> incorrectFormatFields;
	private final List<UnsupportedConstrainedQueryPart> unsupportedConstrainedQueryParts;
	
	/**
	 * The lists are stored as given, not copied, so later changes the caller makes to them show
	 * through the getters.
	 */
	public ConstrainedQueryViolationInfo(List<String> nonExistentFields, List<String> incorrectFormatFields, List<UnsupportedConstrainedQueryPart> unsupportedConstrainedQueryParts) {
		this.nonExistentFields = nonExistentFields;
		this.incorrectFormatFields = incorrectFormatFields;
		this.unsupportedConstrainedQueryParts = unsupportedConstrainedQueryParts;
	}
	
	public ConstrainedQueryViolationInfo(List<String> nonExistentFields, List<String> incorrectFormatFields) {
		this(nonExistentFields, incorrectFormatFields, Collections.emptyList());
	}
	
	public ConstrainedQueryViolationInfo(List<UnsupportedConstrainedQueryPart> unsupportedConstrainedQueryParts) {
		this(Collections.emptyList(), Collections.emptyList(), unsupportedConstrainedQueryParts);
	}
	
	public ConstrainedQueryViolationInfo(UnsupportedConstrainedQueryPart unsupportedConstrainedQueryPart) {
		// Wraps the one part in an immutable single-element list, so calling add on the list from
		// getUnsupportedConstrainedQueryParts throws UnsupportedOperationException.
		this(Collections.emptyList(), Collections.emptyList(), Collections.singletonList(unsupportedConstrainedQueryPart));
	}

	public List<String> getNonExistentFields() {
		return nonExistentFields;
	}

	public List<String> getIncorrectFormatFields() {
		return incorrectFormatFields;
	}

	public List<UnsupportedConstrainedQueryPart> getUnsupportedConstrainedQueryParts() {
		return unsupportedConstrainedQueryParts;
	}

	/**
	 * Kinds of query part whose value can be rejected; each UnsupportedConstrainedQueryPart pairs
	 * one of these with the rejected value.
	 */
	public enum ConstrainedQueryPart {
		FILTER_TYPE,
		FILTER_COMPARISON,
		SORT_DIRECTION;
	}
	
	/**
	 * One rejected query part, for example SORT_DIRECTION together with the direction string the
	 * query used.
	 */
	public static class UnsupportedConstrainedQueryPart {
		
		private final ConstrainedQueryPart constrainedQueryPart;
		private final String value;
		
		public UnsupportedConstrainedQueryPart(ConstrainedQueryPart constrainedQueryPart, String value) {
			this.constrainedQueryPart = constrainedQueryPart;
			this.value = value;
		}

		public ConstrainedQueryPart getConstrainedQueryPart() {
			return constrainedQueryPart;
		}

		public String getValue() {
			return value;
		}
	}
}
