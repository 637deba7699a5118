/*
 * Holds the ordered field-name and message pairs that BeanValidator collects for one validated
 * object; it counts as valid exactly when it holds no pairs. The result travels as exception
 * details, so it is Serializable. ValidationItem is a non-static inner class, so each item keeps a
 * reference to its enclosing result.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValidationResult implements Serializable {
	/**
	 * Duplicates are kept, so one field with two failed constraints appears twice.
	 */
	private final List<ValidationItem> validationItems = new ArrayList<>();

	public void addItem(String fieldName, String message) {
		validationItems.add(new ValidationItem(fieldName, message));
	}

	/**
	 * Returns a copy, so items added after this call do not appear in the returned list.
	 */
	public ImmutableList<ValidationItem> getItems() {
		return ImmutableList.copyOf(validationItems);
	}

	/**
	 * True only when no item has been added.
	 */
	public boolean isValid() {
		return validationItems.size() == 0 ? true : false;
	}

	@Override public String toString() {
		return "ValidationResult{" +
				"validationItems=" + validationItems +
				'}';
	}

	private class ValidationItem implements Serializable {

		private final String fieldName;
		private final String message;

		public ValidationItem(String fieldName, String message) {
			this.fieldName = fieldName;
			this.message = message;
		}

		public String getFieldName() {

			return fieldName;
		}

		public String getMessage() {
			return message;
		}

		@Override public String toString() {
			return "ValidationItem{" +
					"fieldName='" + fieldName + '\'' +
					", message='" + message + '\'' +
					'}';
		}
	}
}
