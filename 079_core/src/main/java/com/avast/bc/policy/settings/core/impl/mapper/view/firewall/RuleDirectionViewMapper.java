/*
 * Converts a packet rule's direction between its model and view enums through static methods on
 * the view type, which hold the actual mapping.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRuleDirection;

public class RuleDirectionViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueRuleDirection, PacketRuleDirection> {

    @Override
    public PolicyBlobFirewallValueRuleDirection mapToView(final PacketRuleDirection modelObject) {
        return PolicyBlobFirewallValueRuleDirection.fromPacketRuleDirection(modelObject);
    }

    /**
     * When this returns null, RuleViewMapper stores BOTH in its place.
     */
    @Override
    public PacketRuleDirection mapToModel(final PolicyBlobFirewallValueRuleDirection viewObject) {
        return PolicyBlobFirewallValueRuleDirection.toPacketRuleDirection(viewObject);
    }
}
