package com.avast.bc.ipm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * The InProductMessagingParameterValuePair relates a parameter to a value into
 * a whole to provide a complete representation of the parameter value available
 * for the IPM triggers to evaluate whether a message should be shown to 
 * specific client satisfying the parameter.
 * 
 *
 */
public final class InProductMessagingParameterValuePair {

	/** The IPM parameter related to the value. */
	private InProductMessagingParameter parameter;
	
	/** The value of the parameter. */
	private Object value;

	/**
	 * Hide default constructor.
	 */
	private InProductMessagingParameterValuePair() {
	}

	public InProductMessagingParameterValuePair(
				final InProductMessagingParameter parameter, 
				final Object value) {
		Preconditions
		.checkArgument(parameter != null, "IPM parameter must not be null");
		// isValueCompatible also rejects a null value. The value is stored as given, not
		// converted: "5" passes for an INTEGER parameter and stays a String until normalized.
		Preconditions.checkArgument(parameter.isValueCompatible(value),
				"Value " + value + " is not compatible with parameter " + parameter);
		this.parameter = parameter;
		this.value = value;
	}

	/**
	 * Get the parameter related to the value.
	 *
	 * @return the IPM parameter.
	 * @see InProductMessagingParameter
	 */
	public InProductMessagingParameter getParameter() {
		return parameter;
	}

	/**
	 * Get the value of the parameter.
	 *
	 * @return the value of the IPM parameter.
	 */
	public Object getValue() {
		return value;
	}
	
	public boolean parameterEquals(final InProductMessagingParameterValuePair that) {
		Preconditions.checkArgument(that != null, "IPM Parameter value pair must not be null");
		// Compares parameters by identity. Common parameters are shared constants, while two
		// custom parameters from separate from calls are different objects even with the same
		// name.
		return parameter == that.parameter;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InProductMessagingParameterValuePair)) {
			return false;
		}
		InProductMessagingParameterValuePair that = (InProductMessagingParameterValuePair) obj;
		// Same identity rule as parameterEquals. hashCode stays consistent because identical
		// parameters have equal names.
		if (this.parameter != that.parameter) {
			return false;
		}
		// Values compare by type as well: Integer 5, Long 5L and "5" are all different.
		return this.value.equals(that.value);
	}

	
	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + this.parameter.hashCode();
		result = result * 37 + this.value.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("Parameter", parameter)
				.add("Value", value)
				.toString();
	}
}
