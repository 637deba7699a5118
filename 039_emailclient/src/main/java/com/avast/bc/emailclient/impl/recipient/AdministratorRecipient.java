/*
 * Immutable recipient naming a set of users by their binary ids, created only through
 * `newInstance`. `AdministratorRecipientMapper` reads the ids back through `getUserIdList`, and
 * the same list is exposed as the generic identifier.
 */
package com.avast.bc.emailclient.impl.recipient;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.util.List;

public class AdministratorRecipient implements Recipient<List<ByteString>> {
	
	private final ImmutableList<ByteString> userIdList;
	
	/**
	 * Rejects a null or empty list. It then copies the list, so later changes to the caller's list
	 * do not affect this recipient; Guava's `copyOf` also rejects null elements.
	 */
	private AdministratorRecipient(List<ByteString> userIdList) {
		ArgumentAssertion.mustNotBeNullOrEmpty(userIdList, "User list");
		this.userIdList = ImmutableList.copyOf(userIdList);
	}
	
	public static AdministratorRecipient newInstance(List<ByteString> userIdList) {
		return new AdministratorRecipient(userIdList);
	}
	
	public ImmutableList<ByteString> getUserIdList() {
		return userIdList;
	}
	
	@Override
	public List<ByteString> getIdentifier() {
		return getUserIdList();
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("userIdList", userIdList)
			.toString();
	}

}
