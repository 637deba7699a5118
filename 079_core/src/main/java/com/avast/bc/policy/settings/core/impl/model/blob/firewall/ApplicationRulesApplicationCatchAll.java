/*
 * Maps the firewall catch-all codes stored in a blob to web-side catch-all values, with one
 * constant per code.
 */
package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationCatchAll;

import java.util.stream.Stream;

public enum ApplicationRulesApplicationCatchAll {
	CATCHALL_INVALID(0, PolicyBlobFirewallValueApplicationCatchAll.INVALID),
	CATCHALL_BLOCK(1, PolicyBlobFirewallValueApplicationCatchAll.BLOCK),
	CATCHALL_AUTODECIDE(2, PolicyBlobFirewallValueApplicationCatchAll.AUTODECIDE),
	CATCHALL_INTERACTIVE(3, PolicyBlobFirewallValueApplicationCatchAll.ASK),
	CATCHALL_ALLOW(4, PolicyBlobFirewallValueApplicationCatchAll.ALLOW),
	CATCHALL_SYSTEMDEFAULT(6, PolicyBlobFirewallValueApplicationCatchAll.SYSTEMDEFAULT);

	/**
	 * Blob code, separate from Enum.ordinal(): CATCHALL_SYSTEMDEFAULT holds 6 though its position
	 * is 5, and no constant holds 5.
	 */
	private int ordinal;
	private PolicyBlobFirewallValueApplicationCatchAll mapping;

	private ApplicationRulesApplicationCatchAll(int ordinal, PolicyBlobFirewallValueApplicationCatchAll mapping) {
		this.ordinal = ordinal;
		this.mapping = mapping;
	}

	public PolicyBlobFirewallValueApplicationCatchAll mapping() {
		return mapping;
	}

	/**
	 * Scans the constants for a matching code; an unknown code, such as 5, falls back to
	 * CATCHALL_BLOCK instead of failing.
	 */
	public static ApplicationRulesApplicationCatchAll fromOrdinal(final int ordinal) {
		return Stream.of(ApplicationRulesApplicationCatchAll.values())
				.filter(v -> ordinal == v.ordinal)
				.findFirst()
				.orElse(CATCHALL_BLOCK);
	}

	
}
