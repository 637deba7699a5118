/*
 * Immutable recipient naming users by string uuids, built through `newInstance`.
 * `AvastIdUserRecipientMapper` consumes the list via `getUuidList`, which is also returned as the
 * identifier.
 */
package com.avast.bc.emailclient.impl.recipient;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AvastIdUserRecipient implements Recipient<List<String>> {

	private final ImmutableList<String> uuidList;
	
	/**
	 * Requires at least one uuid and keeps an immutable copy, so the caller's list can change
	 * afterwards without effect.
	 */
	private AvastIdUserRecipient(List<String> uuidList) {
		ArgumentAssertion.mustNotBeNullOrEmpty(uuidList, "User list");
		this.uuidList = ImmutableList.copyOf(uuidList);
	}
	
	public static AvastIdUserRecipient newInstance(List<String> uuidList) {
		return new AvastIdUserRecipient(uuidList);
	}
	
	public ImmutableList<String> getUuidList() {
		return uuidList;
	}
	
	@Override
	public List<String> getIdentifier() {
		return getUuidList();
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("uuidList", uuidList)
			.toString();
	}
}
