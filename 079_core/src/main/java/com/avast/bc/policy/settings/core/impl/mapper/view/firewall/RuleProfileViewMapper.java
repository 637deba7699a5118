/*
 * Converts a packet rule's profile between its model and view enums through static methods on the
 * view type, which hold the actual mapping.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRuleProfile;

public class RuleProfileViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueRuleProfile, PacketRuleProfile> {

    @Override
    public PolicyBlobFirewallValueRuleProfile mapToView(final PacketRuleProfile modelObject) {
        return PolicyBlobFirewallValueRuleProfile.fromPacketRuleProfile(modelObject);
    }

    /**
     * RuleViewMapper calls this only while the compatibility toggle is active, and stores
     * ALL_PROFILES when it returns null.
     */
    @Override
    public PacketRuleProfile mapToModel(final PolicyBlobFirewallValueRuleProfile viewObject) {
        return PolicyBlobFirewallValueRuleProfile.toPacketRuleProfile(viewObject);
    }
}
