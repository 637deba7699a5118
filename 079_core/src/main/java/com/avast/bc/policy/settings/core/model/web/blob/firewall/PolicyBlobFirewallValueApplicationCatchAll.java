/*
 * Six catch-all actions plus null-preserving conversion to and from
 * ApplicationRulesApplicationCatchAll, with both directions matching through that type's
 * mapping().
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;

import java.util.stream.Stream;

public enum PolicyBlobFirewallValueApplicationCatchAll {

    INVALID,
    BLOCK,
    AUTODECIDE,
    ASK,
    ALLOW,
    SYSTEMDEFAULT;

    public static PolicyBlobFirewallValueApplicationCatchAll fromApplicationRulesApplicationCatchAll(ApplicationRulesApplicationCatchAll catchAll) {
        if (catchAll == null) {
            return null;
        }

        // Returns catchAll.mapping() when it is one of these constants, otherwise null.
        return Stream.of(PolicyBlobFirewallValueApplicationCatchAll.values())
                .filter(v -> catchAll.mapping().equals(v))
                .findFirst()
                .orElse(null);
    }

    public static ApplicationRulesApplicationCatchAll toApplicationRulesApplicationCatchAll(PolicyBlobFirewallValueApplicationCatchAll catchAll) {
        if (catchAll == null) {
            return null;
        }

        // Picks the first constant, in declaration order, whose mapping() equals catchAll; returns
        // null when none maps to it.
        return Stream.of(ApplicationRulesApplicationCatchAll.values())
                .filter(v -> v.mapping().equals(catchAll))
                .findFirst()
                .orElse(null);
    }
}
