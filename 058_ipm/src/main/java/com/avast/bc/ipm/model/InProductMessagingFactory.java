package com.avast.bc.ipm.model;

import com.google.common.base.Preconditions;

/**
 * The InProductMessagingFactory class is a static factory that creates entities
 * of the in-product messaging domain model. These entities are:
 * <ul>
 * <li>{@link InProductMessagingConfiguration}</li>
 * <li>{@link InProductMessagingUrl}</li>
 * <li>{@link InProductMessagingParameters}</li>
 * </ul>
 * 
 *
 */
public final class InProductMessagingFactory {

	/**
	 * Hide public constructor.
	 */
	private InProductMessagingFactory() {
		// Throwing even when reached by reflection keeps this a static-only class.
		throw new RuntimeException("WTF");
	}

	/**
	 * Creates a in-product messaging configuration with the specified complete
	 * URL. The URL is assumed to consist of two parts: the base part and the parameters part.
	 * The two parts as separated by the ? symbol.
	 *
	 * @param url the IPM configuration URL to be parsed.
	 * @return the IPM configuration.
	 * @throws IllegalArgumentException if the specified URL is null or empty or does not
	 * consist of exactly two parts.
	 */
	public static InProductMessagingConfiguration fromRawUrl(final String url) {
		Preconditions
			.checkArgument(url != null && !url.isEmpty(), "URL must not be null or empty.");
		// Splits on a literal '?': "host?a=1" gives two parts. "host", "host?" (trailing empty
		// strings are dropped) and "host?a=1?b=2" do not give two parts, so they are rejected
		// below.
		String[] parts = url.split("\\?");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Complete URL must consist of host and arguments " +
					"parts. Current URL: " + url);
		}
		// The base part goes through newUrl's non-empty check, so "?a=1" fails there.
		InProductMessagingUrl ipmUrl = InProductMessagingUrl.newUrl(parts[0]);
		InProductMessagingParameters parameters = parameters(parts[1]);
		return configuration(ipmUrl, parameters);
	}
	
	/**
	 * Creates a configuration with the specified URL and parameters.
	 * 
	 * @param url the URL with its parameter object.
	 * @param parameters list of the parameters of the IPM configuration.
	 * @return the IPM configuration with the specified values.
	 * @throws IllegalArgumentException if the IPM configuration URL is null or if
	 * the configuration parameters are null.
	 */
	public static InProductMessagingConfiguration configuration(
			 final InProductMessagingUrl url,
			 final InProductMessagingParameters parameters) {
		Preconditions.checkArgument(url != null, 
				"IPM URL must not be null.");
		Preconditions.checkArgument(parameters != null, 
				"Parameters must not be null.");
		return new InProductMessagingConfiguration(url, parameters);
	}
	
	/**
	 * Creates IPM parameters from the string representation of parameters.
	 * The string representation is assumed to contain parameters in its query part
	 * as a list of key-value pairs delimited by &amp; symbol.
	 * 
	 * @param urlParameters the URL query or URL parameter part.
	 * @return the IPM parameters entity.
	 * @throws IllegalArgumentException if the string representation is null or empty. 
	 */
	public static InProductMessagingParameters parameters(final String urlParameters) {
		Preconditions.checkArgument(urlParameters != null && !urlParameters.isEmpty(), 
				"URL parameters must not be null or empty.");
		
		InProductMessagingParameters.Builder builder = InProductMessagingParameters.create();
		// Each '&' piece is split on '=': "p_pro=5&x=abc" gives PRODUCT with Integer 5 and a
		// custom string x with "abc". Text after a second '=' is dropped, so "x=a=b" gives x =
		// "a".
		String[] parameters = urlParameters.split("\\&");
		for (String parameter : parameters) {
			String[] parameterAndValue = parameter.split("=");
			Preconditions.checkArgument(parameterAndValue.length >= 2,
					"URL parameter must have a non-empty value: " + parameter);
			InProductMessagingParameter param = 
					InProductMessagingParameter.from(parameterAndValue[0]);
			// Known names are converted to their type here. A non-number for an INTEGER parameter
			// throws NumberFormatException, and parseValue rejects an empty value.
			Object value = param.parseValue(parameterAndValue[1]);
			// Repeated names are kept as separate pairs in input order.
			builder.parameter(param, value);
		}
		return builder.build();
	}
	
	/**
	 * Normalizes the content of the IPM configuration. Normalization is a process when an arbitrary 
	 * set of parameters and their values is converted to an IPM configuration that conforms to 
	 * an internal standard. Currently, the normalization transforms all parameters to be in the 
	 * correct format (contain the right type of parameter value no matter if
	 * the parametr is a pre-defined or custom one). The reason for the normalization is that 
	 * URL parameters as key-value pairs are not able to convey any type information,
	 * so type-less parameter values need to be brought to the right format.
	 * 
	 * @param config the configuration to be normalized.
	 * @return the normalized configuration wrapped in a new instance.
	 * @throws IllegalArgumentException if the configuration to be normalized is null.
	 */
	public static InProductMessagingConfiguration normalize(final InProductMessagingConfiguration config) {
		Preconditions.checkArgument(config != null, "IPM configuration must not be null");
		// Returns a new configuration and leaves the argument as it is.
		return InProductMessagingNormalization.normalize(config);
	}
}
