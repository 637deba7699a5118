/*
 * Checks that modify on a Firewall builds a changed copy rather than editing the firewall it
 * started from.
 */
package com.avast.bc.policy.settings.model.firewall;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class FirewallTest {

    @Test
    void ruleAddedThroughModifyLeavesTheOriginalUnchanged() {
        Firewall original = Firewall.firewall().get();

        // The result of get is dropped; only the original's rule count matters.
        original.modify().withPreRule(Rule.rule().identified("r1").get()).get();

        assertThat(original.rulesCount()).isZero();
    }
}
