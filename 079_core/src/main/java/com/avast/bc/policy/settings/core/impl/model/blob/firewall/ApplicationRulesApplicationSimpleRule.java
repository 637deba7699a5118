/*
 * Looks up constants from a stored code with fromOrdinal. Several codes collapse to one web value,
 * so the mapping cannot be inverted to recover the code.
 */
package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;

import java.util.stream.Stream;

// maps blob simple rule values to web simple rule values and packet rule templates
public enum ApplicationRulesApplicationSimpleRule {
	RULE_NORULE(false, 0, null, PolicyBlobFirewallValueApplicationSimpleRule.NO_RULE),
	RULE_0_DENY(true, 1, PolicyBlobValueType.FIREWALL_APPLICATION_PACKET_RULE_BLOCK_ALL, PolicyBlobFirewallValueApplicationSimpleRule.DENY),
	RULE_1_FRIENDS(false, 2, null, PolicyBlobFirewallValueApplicationSimpleRule.INET),
	RULE_2_FRIENDS(false, 3, null, PolicyBlobFirewallValueApplicationSimpleRule.FULL),
	RULE_3_INET(true, 4, PolicyBlobValueType.FIREWALL_APPLICATION_PACKET_RULE_INTERNET_OUT, PolicyBlobFirewallValueApplicationSimpleRule.INET),
	RULE_4_INETFRIENDS(false, 5, null, PolicyBlobFirewallValueApplicationSimpleRule.INET),
	RULE_5_FULLACCESS(true, 6, PolicyBlobValueType.FIREWALL_APPLICATION_PACKET_RULE_ALLOW_ALL, PolicyBlobFirewallValueApplicationSimpleRule.FULL),
	RULE_6_CUSTOM(true, 7, null, PolicyBlobFirewallValueApplicationSimpleRule.CUSTOM);

	/**
	 * True only for RULE_0_DENY, RULE_3_INET, RULE_5_FULLACCESS and RULE_6_CUSTOM.
	 */
	private boolean enabled;
	private int ordinal;
	/**
	 * Null for codes without a packet rule template, including RULE_6_CUSTOM, which is enabled yet
	 * has none, so callers must check it before use.
	 */
	private PolicyBlobValueType template;
	/**
	 * RULE_1_FRIENDS, RULE_3_INET and RULE_4_INETFRIENDS all map to INET, while RULE_2_FRIENDS and
	 * RULE_5_FULLACCESS map to FULL.
	 */
	private PolicyBlobFirewallValueApplicationSimpleRule mapping;

	private ApplicationRulesApplicationSimpleRule(boolean enabled, int ordinal, PolicyBlobValueType template, PolicyBlobFirewallValueApplicationSimpleRule mapping) {
		this.enabled = enabled;
		this.template = template;
		this.mapping = mapping;
		this.ordinal = ordinal;
	}

	public boolean enabled() {
		return enabled;
	}

	public PolicyBlobValueType template() {
		return template;
	}

	public PolicyBlobFirewallValueApplicationSimpleRule mapping() {
		return mapping;
	}

	public boolean isCustom() {
		return this == RULE_6_CUSTOM;
	}

	/**
	 * An unknown code falls back to RULE_3_INET; code 8, for example, matches no constant.
	 */
	public static ApplicationRulesApplicationSimpleRule fromOrdinal(final int ordinal) {
		return Stream.of(ApplicationRulesApplicationSimpleRule.values())
				.filter(v -> ordinal == v.ordinal)
				.findFirst()
				.orElse(RULE_3_INET);
	}

}
