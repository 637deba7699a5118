/*
 * Immutable recipient identifying a whole company group by its binary id.
 * `WholeCompanyGroupRecipientMapper` reads the id directly with `getCompanyGroupId`, because this
 * type has no list-style identifier.
 */
package com.avast.bc.emailclient.impl.recipient;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class WholeCompanyGroupRecipient implements Recipient<Void> {
	
	private final ByteString companyGroupId;
	
	private WholeCompanyGroupRecipient(ByteString companyGroupId) {
		// A null or empty group id is rejected at construction.
		ArgumentAssertion.mustNotBeNullOrEmpty(companyGroupId, "Company group");
		this.companyGroupId = companyGroupId;
	}
	
	public static WholeCompanyGroupRecipient newInstance(ByteString companyGroupId) {
		return new WholeCompanyGroupRecipient(companyGroupId);
	}
	
	public ByteString getCompanyGroupId() {
		return companyGroupId;
	}
	
	@Override
	public Void getIdentifier() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("companyGroupId", companyGroupId)
			.toString();
	}
	
}
