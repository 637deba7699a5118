/*
 * Immutable recipient holding literal email addresses plus how to choose their locale. The locale
 * comes either from an explicit value or from a company id. The two factories each set exactly one
 * of these. `SpecificRecipientMapper` relies on the constructor's rule that at least one is
 * present.
 */
package com.avast.bc.emailclient.impl.recipient;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Locale;

public class SpecificRecipient implements Recipient<List<String>> {

	/**
	 * Copied from the caller and never empty.
	 */
	private final ImmutableList<String> emails;

	/**
	 * Guava `Optional`; present only when built with `newInstanceWithCompanyLocale`.
	 */
	private final Optional<ByteString> companyId;

	/**
	 * Present only when built with `newInstanceWithLocale`; takes precedence over the company when
	 * resolving the locale.
	 */
	private final Optional<Locale> explicitLocale;

	private SpecificRecipient(List<String> emails, Optional<ByteString> companyId, Optional<Locale> explicitLocale) {
		ArgumentAssertion.mustNotBeNullOrEmpty(emails, "Emails");
		// This invariant lets the mapper call `getCompanyId().get()` whenever the explicit locale
		// is absent.
		Preconditions.checkArgument(companyId.isPresent() || explicitLocale.isPresent(),
				"companyId or explicitLocale must be present.");

		this.emails = ImmutableList.copyOf(emails);
		this.companyId = companyId;
		this.explicitLocale = explicitLocale;
	}

	public static SpecificRecipient newInstanceWithCompanyLocale(List<String> emails, ByteString companyId) {
		// `Optional.of` throws on a null company id, so this path always yields a usable company.
		return new SpecificRecipient(emails, Optional.of(companyId), Optional.absent());
	}

	public static SpecificRecipient newInstanceWithLocale(List<String> emails, Locale locale) {
		// `Optional.of` rejects a null locale, keeping the constructor's presence check
		// meaningful.
		return new SpecificRecipient(emails, Optional.absent(), Optional.of(locale));
	}

	public ImmutableList<String> getEmails() {
		return emails;
	}

	public Optional<ByteString> getCompanyId() {
		return companyId;
	}

	public Optional<Locale> getExplicitLocale() {
		return explicitLocale;
	}

	@Override
	public List<String> getIdentifier() {
		return getEmails();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("emails", emails)
				.add("companyId", companyId)
				.add("explicitLocale", explicitLocale)
				.toString();
	}
}
