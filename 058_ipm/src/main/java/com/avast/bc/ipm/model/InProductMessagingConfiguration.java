package com.avast.bc.ipm.model;

import com.google.common.base.MoreObjects;

/**
 * The InProductMessagingConfiguration models an in-product messaging
 * configuration. The configuration comprises of:
 * - {@link InProductMessagingUrl}</li>
 * - {@link InProductMessagingParameters}</li>
 * 
 *
 */
public final class InProductMessagingConfiguration {

	/** The URL of the in-product messaging configuration. */
	private InProductMessagingUrl url;

	/** The parameters of the in-product messaging configuration. */
	private InProductMessagingParameters parameters;

	/**
	 * Hide default constructor.
	 */
	private InProductMessagingConfiguration() {
	}

	/**
	 * Creates the in-product messaging configuration with the specified URL and list of parameters.
	 * @param url the in-product messaging configuration URL.
	 * @param parameters the in-product messaging configuration parameters.
	 */
	InProductMessagingConfiguration(final InProductMessagingUrl url, 
			final InProductMessagingParameters parameters) {
		// Package-private so outside callers go through InProductMessagingFactory.configuration,
		// which rejects a null URL or null parameters before this runs.
		this.url = url;
		this.parameters = parameters;
	}
	
	/**
	 * Get the URL for the in-product messaging configuration.
	 *
	 * @return the in-product messaging configuration URL.
	 * @see InProductMessagingUrl
	 */
	public InProductMessagingUrl getUrl() {
		return url;
	}

	/**
	 * Get the parameters for the in-product messaging configuration.
	 *
	 * @return the in-product messaging configuration parameters.
	 * @see InProductMessagingParameters
	 */
	public InProductMessagingParameters getParameters() {
		return parameters;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InProductMessagingConfiguration)) {
			return false;
		}
		InProductMessagingConfiguration that = (InProductMessagingConfiguration) obj;
		// Both fields are dereferenced without null checks, relying on the factory's non-null
		// rule.
		if (!url.equals(that.url)) {
			return false;
		}
		return parameters.equals(that.parameters);
	}
	

	@Override
	public int hashCode() {
		int result = 17;
		// Hashes the same two fields that equals compares, so equal configurations give equal
		// hashes.
		result = result * 37 + url.hashCode();
		result = result * 37 + parameters.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("url", url)
				.add("parameters", parameters)
				.toString();
	}
}
