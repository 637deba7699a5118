/*
 * Converts a packet rule's reply action between its model and view enums through static methods on
 * the view type, which hold the mapping.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRuleReply;

public class RuleReplyViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueRuleReply, PacketRuleReply> {

    @Override
    public PolicyBlobFirewallValueRuleReply mapToView(final PacketRuleReply modelObject) {
        return PolicyBlobFirewallValueRuleReply.fromPacketRuleReply(modelObject);
    }

    /**
     * When this returns null, RuleViewMapper stores ALLOW in its place.
     */
    @Override
    public PacketRuleReply mapToModel(final PolicyBlobFirewallValueRuleReply viewObject) {
        return PolicyBlobFirewallValueRuleReply.toPacketRuleReply(viewObject);
    }
}
