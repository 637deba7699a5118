package com.avast.bc.ipm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The IPMUrl models and represents the host part of a in-product messaging URL.
 * 
 *
 */
public final class InProductMessagingUrl {

	public static final String NO_URL = "no_url";
	
	/**
	 * Creates new URL wrapper with the specified URL.
	 *
	 * @param url the string value of the IPM URL.
	 * @return the IPM URL.
	 * @throws IllegalArgumentException if the specified URL is null or empty.
	 */
	public static InProductMessagingUrl newUrl(final String url) {
		// The URL becomes the only available URL, so the membership check passes.
		return newUrl(url, Arrays.asList(url));
	}
	
	public static InProductMessagingUrl newUrl(final String url,
			final Collection<String> availableUrls) {
		return new InProductMessagingUrl(url, availableUrls);
	}
	
	public static InProductMessagingUrl newUrl(final Collection<String> availableUrls) {
		return new InProductMessagingUrl(NO_URL, availableUrls);
	}

	/** The current URL of the IPM. */
	private String currentUrl;
	
	/** The set of URLs available for the IPM. */
	private Set<String> availableUrls;

	/**
	 * Hide default constructor.
	 */
	InProductMessagingUrl() {
	}
	
	private InProductMessagingUrl(final String url, final Collection<String> availableUrls) {
		Preconditions.checkArgument(url != null && !url.isEmpty(), 
				"URL must not be null or empty");
		Preconditions.checkArgument(availableUrls != null && !availableUrls.isEmpty(), 
				"Available URLs must not be null or empty.");
		Preconditions.checkArgument(availableUrls.contains(url), "URL " + url + " is not contained between available URLs: " + availableUrls);
		this.currentUrl = url;
		// Copied into a HashSet: duplicates collapse, order is not kept, and later changes to the
		// caller's collection do not reach this object.
		this.availableUrls = new HashSet<>(availableUrls);
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}
	
	public InProductMessagingUrl merge(final InProductMessagingUrl another) {
		// The chosen current URL always comes from one of the two inputs, so it lies in the union
		// and the membership check holds.
		return new InProductMessagingUrl(resolveCurrentUrl(another), resolveAvailableUrls(another));
	}
	
	
	private String resolveCurrentUrl(final InProductMessagingUrl another) {
		// the strategy is that the current URL of the other
		// overrides that current URL of of the host object
		// if the other URL is set
		if (!another.currentUrl.equals(NO_URL)) {
			return another.currentUrl;
		}
		return this.currentUrl;
	}
	
	private Collection<String> resolveAvailableUrls(final InProductMessagingUrl another) {
		Collection<String> merged = new ArrayList<>(this.availableUrls);
		merged.addAll(another.availableUrls);
		return new HashSet<>(merged);
	}

	public Collection<String> getAvailableUrls() {
		// Returns the internal set, not a copy.
		return availableUrls;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InProductMessagingUrl)) {
			return false;
		}
		InProductMessagingUrl that = (InProductMessagingUrl) obj;
		if (!currentUrl.equals(that.currentUrl)) {
			return false;
		}
		// Set equality ignores order.
		return availableUrls.equals(that.availableUrls);
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + currentUrl.hashCode();
		result = result * 37 + availableUrls.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("currentUrl", currentUrl)
				.add("availableUrls", availableUrls)
				.toString();
	}
}
