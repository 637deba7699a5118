/*
 * Converts an application's simple-rule setting between its model and view enums through static
 * methods on the view type, which hold the mapping.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;

public class SimpleRuleViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueApplicationSimpleRule, ApplicationRulesApplicationSimpleRule> {

    /**
     * AppViewMapper compares this result with FULL and INET to decide whether the application's
     * catch-all appears in the view.
     */
    @Override
    public PolicyBlobFirewallValueApplicationSimpleRule mapToView(final ApplicationRulesApplicationSimpleRule modelObject) {
        return PolicyBlobFirewallValueApplicationSimpleRule.fromApplicationRulesApplicationSimpleRule(modelObject);
    }

    /**
     * AppViewMapper calls this only for a non-null view rule and uses RULE_3_INET when the view
     * has none.
     */
    @Override
    public ApplicationRulesApplicationSimpleRule mapToModel(final PolicyBlobFirewallValueApplicationSimpleRule viewObject) {
        return PolicyBlobFirewallValueApplicationSimpleRule.toApplicationRulesApplicationSimpleRule(viewObject);
    }
}
