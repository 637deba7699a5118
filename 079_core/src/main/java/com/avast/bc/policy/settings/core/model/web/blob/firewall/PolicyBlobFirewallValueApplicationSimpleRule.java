/*
 * Five simple-rule values plus null-preserving conversion to and from
 * ApplicationRulesApplicationSimpleRule through that type's mapping().
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;

import java.util.stream.Stream;

public enum PolicyBlobFirewallValueApplicationSimpleRule {

    NO_RULE,
    DENY,
    INET,
    FULL,
    CUSTOM;

    public static PolicyBlobFirewallValueApplicationSimpleRule fromApplicationRulesApplicationSimpleRule(ApplicationRulesApplicationSimpleRule simpleRule) {
        if (simpleRule == null) {
            return null;
        }

        // Yields simpleRule.mapping() when it is one of these constants, otherwise null.
        return Stream.of(PolicyBlobFirewallValueApplicationSimpleRule.values())
                .filter(v -> simpleRule.mapping().equals(v))
                .findFirst()
                .orElse(null);
    }

    public static ApplicationRulesApplicationSimpleRule toApplicationRulesApplicationSimpleRule(PolicyBlobFirewallValueApplicationSimpleRule simpleRule) {
        if (simpleRule == null) {
            return null;
        }

        // Only constants whose enabled() is true qualify, so a value whose counterparts are all
        // disabled converts to null; among several, declaration order picks the first.
        return Stream.of(ApplicationRulesApplicationSimpleRule.values())
                .filter(v -> v.mapping().equals(simpleRule) && v.enabled())
                .findFirst()
                .orElse(null);
    }
}
