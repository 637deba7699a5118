package com.avast.bc.ipm.model;

/**
 * The InProductMessagingNormalization is an utility class which is used to normalize
 * the content of in-product messaging. The content of IPMs is normalized if values of every parameter
 * are properly parsed and are compatible with the parameter type. The reason for normalization
 * is that the IPM configuration may come as untyped parameters in URLs.
 * 
 *
 */
final class InProductMessagingNormalization {

	/**
	 * Normalizes the specified IPM configuration. Normalization happens on the IPM parameter level.
	 * For every parameter a string value is parsed to match the parameter type (an empty
	 * string gives the default value of the type); any other value must be compatible
	 * with the parameter type.
	 * 
	 * @param config the IPM configuration to be normalized.
	 * @return the normalized IPM configuration.
	 */
	static InProductMessagingConfiguration normalize(final InProductMessagingConfiguration config) {
		InProductMessagingUrl url = config.getUrl();
		InProductMessagingParameters params = normalize(config.getParameters());
		// The URL object is reused unchanged; only the parameters are rebuilt.
		return InProductMessagingFactory.configuration(url, params);
	}
	
	private static InProductMessagingParameters normalize(final InProductMessagingParameters params) {
		InProductMessagingParameters.Builder builder = InProductMessagingParameters.create();
		for (InProductMessagingParameterValuePair pair :  params) {
			InProductMessagingParameterValuePair normalized = normalize(pair);
			builder.parameter(normalized);
		}
		return builder.build();
	}
	
	private static InProductMessagingParameterValuePair normalize(
			final InProductMessagingParameterValuePair pair) {
		// The pair constructor checks the normalized value against the parameter again.
		return new InProductMessagingParameterValuePair(pair.getParameter(), normalizeValue(pair));
	}
	
	private static Object normalizeValue(final InProductMessagingParameterValuePair pair) {
		InProductMessagingParameter parameter = pair.getParameter();
		Object value = pair.getValue();
		// String values are untyped text such as URL input. An empty string becomes the type
		// default: -1 for numeric parameters and "" for string ones.
		if (value instanceof String) {
			return parameter.parseOrDefault((String) value);
		} else {
			// A non-string value is kept as given when its toString parses as the type, so Long 5L
			// passes for an INTEGER parameter and stays a Long.
			if (parameter.isValueCompatible(value)) {
				return value;
			}
			// Pair values are never null here, since the pair constructor rejects null.
			throw new RuntimeException("Unknown format of IPM parameter value. Type: " 
					+ value.getClass().getName() + 
					", value: " + value.toString());
		}
	}
	
	
	/**
	 * Hide the default constructor.
	 */
	private InProductMessagingNormalization() {
		throw new RuntimeException();
	}
}
