package com.avast.bc.ipm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The InProductMessagingParameters represents set of custom parameter value pairs that
 * are used by an IPM instances to evaluate whether the instance should be presented
 * in a in-product messaging application. 
 * 
 *
 */
public final class InProductMessagingParameters implements Iterable<InProductMessagingParameterValuePair> {
	
	public static Builder create() {
		return new Builder();
	}

	/** The list of parameter value pairs for the entity represented by the IPM object. */
	private List<InProductMessagingParameterValuePair> parameters;

	/**
	 * Creates empty list of parameters.
	 */
	private InProductMessagingParameters() {
		parameters = new ArrayList<>();
	}
	
	private InProductMessagingParameters(final List<InProductMessagingParameterValuePair> parameters) {
		// Keeps the given list itself, not a copy.
		this.parameters = parameters;
	}
	
	@Override
	public Iterator<InProductMessagingParameterValuePair> iterator() {
		return parameters.iterator();
	}
	
	public InProductMessagingParameters concat(final InProductMessagingParameters params) {
		Preconditions
			.checkArgument(params != null, "IPM Parameters " +
					"to be concatenated must not be null.");
		
		// Pairs of this come first, then pairs of params whose parameter this lacks: {a=1} concat
		// {a=2, b=3} gives {a=1, b=3}. Presence is checked against this only, so repeated
		// parameters within params are all added.
		List<InProductMessagingParameterValuePair> newParameters = new ArrayList<>(this.parameters);
		for (InProductMessagingParameterValuePair parameter : params) {
			if (!containsParameter(parameter)) {
				newParameters.add(parameter);
			}
		}
		return new InProductMessagingParameters(newParameters);
	}
	
	public InProductMessagingParameters override(final InProductMessagingParameters params) {
		Preconditions.checkArgument(this.parameters != null, 
				"Parameters to be overridden and merged" 
					+ " with another parameters must not be null.");
		// Only parameters this already has can be replaced, and extras in params are dropped.
		// Overriding pairs come first, in params order: {a=1, b=2} override {b=9, c=3} gives {b=9,
		// a=1}.
		List<InProductMessagingParameterValuePair> newParameters = new ArrayList<>();
		// first go through the specified parameters and add those that are defined in this 
		// configuration
		for (InProductMessagingParameterValuePair hisPair : params) {
			if (this.containsParameter(hisPair)) {
				newParameters.add(hisPair);
			}
		}
		// then go through rest of the parameters
		// and filter out those that are overridden
		for (InProductMessagingParameterValuePair myPair : this) {
			if (!params.containsParameter(myPair)) {
				newParameters.add(myPair);
			}
		}
		return new InProductMessagingParameters(newParameters);
	}
	
	/**
	 * Returns a new object; the source keeps all its pairs.
	 */
	public InProductMessagingParameters filter(final Predicate<InProductMessagingParameterValuePair> predicate) {
		Preconditions.checkArgument(predicate != null, "Predicate for filtering IPM parameters must not be null.");
		List<InProductMessagingParameterValuePair> filteredParams = new ArrayList<>();
		for (InProductMessagingParameterValuePair pair : this) {
			if (predicate.apply(pair)) {
				filteredParams.add(pair);
			}
		}
		return new InProductMessagingParameters(filteredParams);
	}
	
	private boolean containsParameter(final InProductMessagingParameterValuePair parameter) {
		Preconditions.checkArgument(parameter != null, 
				"Parameter to be checked for presence must not be null.");
		for (InProductMessagingParameterValuePair paramValuePair : this) {
			// Matching is by parameter identity through parameterEquals, not by value.
			if (paramValuePair.parameterEquals(parameter)) {
				return true;
			}
		}
		return false;
	}

	public List<InProductMessagingParameterValuePair> getValues() {
		// The internal list is returned, so changes to it show in this object.
		return parameters;
	}
	
	@Override
	public String toString() {
		StringBuilder bldr = new StringBuilder("Parameters[");
		for (InProductMessagingParameterValuePair param : this) {
			bldr.append(param);
		}
		bldr.append("]");
		return bldr.toString();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InProductMessagingParameters)) {
			return false;
		}
		InProductMessagingParameters that = (InProductMessagingParameters) obj;
		// List equality depends on order: {a=1, b=2} and {b=2, a=1} differ.
		return parameters.equals(that.parameters);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + parameters.hashCode();
		return result;
	}

	/**
	 * The Builder is used to created instances of InProductMessagingParameters. The builder
	 * cannot be instantiated by a user and is obtained via {@link InProductMessagingParameters#create()}.
	 * The builder adds parameters into the internal list until the list is
	 * turned into the final entity by the last method in the chain.
	 * 
	 *
	 */
	public static final class Builder {

		/** The list of parameters that are currently added to the IPM object builder. */
		private final List<InProductMessagingParameterValuePair> parameters = 
			new ArrayList<InProductMessagingParameterValuePair>();
		
		/**
		 * Hide default constructor of the Builder in order to force the usage
		 * of chaining methods.
		 */
		private Builder() {
		}
		
		private Builder(final List<InProductMessagingParameterValuePair> parameters) {
			this.parameters.addAll(parameters);
		}

		public Builder parameter(final InProductMessagingParameterValuePair pair) {
			Preconditions.checkArgument(pair != null, "IPM parameter pair must not be null.");
			// No duplicate check is made, so a parameter added twice appears twice.
			parameters.add(pair);
			return this;
		}
		public Builder parameter(final InProductMessagingParameter parameter, final Object value) {
			Preconditions.checkArgument(parameter != null, "IPM parameter must not be null.");
			// Null values are rejected here; the pair constructor then checks type compatibility.
			Preconditions.checkArgument(value != null, "Value of IPM parametr must not be null.");
			parameters.add(new InProductMessagingParameterValuePair(parameter, value));
			return this;
		}
		private void removeParameterIfPresent(final InProductMessagingParameter parameter) {
			Iterator<InProductMessagingParameterValuePair> iterator = parameters.iterator();
			while (iterator.hasNext()) {
				InProductMessagingParameterValuePair paramValuePair = iterator.next();
				if (paramValuePair.getParameter() == parameter) {
					iterator.remove();
				}
			}
		}
		public Builder parameters(final InProductMessagingParameters params) {
			for (InProductMessagingParameterValuePair paramValuePair : params) {
				// Each pair is rebuilt through parameter(...), so its value is checked again.
				parameter(paramValuePair.getParameter(), paramValuePair.getValue());
			}
			return this;
		}
		
		
		public Builder and() {
			// The new builder gets its own copy of the pairs, so later additions to either builder
			// do not reach the other.
			return new Builder(parameters);
		}
		/**
		 * Builds the final parameters entity from the parameters added so far.
		 * 
		 * @return the IPM parameters.
		 */
		public InProductMessagingParameters build() {
			// Hands over a copy of the builder's list, so later additions do not reach the result.
			return new InProductMessagingParameters(new ArrayList<>(parameters));
		}
	}
}
