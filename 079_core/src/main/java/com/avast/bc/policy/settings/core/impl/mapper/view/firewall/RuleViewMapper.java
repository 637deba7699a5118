/*
 * Converts packet firewall rules between the stored PacketRule model and the web view, handing
 * direction, reply and profile to their own enum mappers. The FIREWALL_COMPATIBILITY_17_1 feature
 * toggle is read on every call and decides whether profile and fixed are carried in both
 * directions. Toward the view a null ICMP type becomes -1. Toward the model each missing view
 * field gets a default, and fields the view never carries are set to fixed values.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRule;

public class RuleViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueRule, PacketRule> {

    /**
     * The three enum mappers are stateless, and each is created once per RuleViewMapper.
     */
    private RuleReplyViewMapper ruleReplyViewMapper;
    private RuleDirectionViewMapper ruleDirectionViewMapper;
    private RuleProfileViewMapper ruleProfileViewMapper;

    public RuleViewMapper() {
        ruleReplyViewMapper = new RuleReplyViewMapper();
        ruleDirectionViewMapper = new RuleDirectionViewMapper();
        ruleProfileViewMapper = new RuleProfileViewMapper();
    }

    @Override
    public PolicyBlobFirewallValueRule mapToView(final PacketRule modelObject) {

        // With the toggle active the view also receives profile and fixed; all other fields are
        // copied the same way as in the branch below.
        if (BusinessConsoleFeature.FIREWALL_COMPATIBILITY_17_1.isActive()) {
            return PolicyBlobFirewallValueRule.newBuilder()
                    .withIndex(modelObject.getIndex())
                    .withEnabled(modelObject.getEnabled())
                    .withReadOnly(modelObject.getReadOnly())
                    .withName(modelObject.getName())
                    .withRemoteAddrList(modelObject.getRemoteAddrList())
                    .withRemotePortList(modelObject.getRemotePortList())
                    .withLocalPortList(modelObject.getLocalPortList())
                    .withDirection(ruleDirectionViewMapper.mapToView(modelObject.getDirection()))
                    .withProtocol(modelObject.getProtocol())
                    .withIcmpType(modelObject.getIcmpType() == null ? -1 : modelObject.getIcmpType())
                    .withReply(ruleReplyViewMapper.mapToView(modelObject.getReply()))
                    .withProfile(ruleProfileViewMapper.mapToView(modelObject.getProfile()))
                    .withFixed(modelObject.getFixed())
                    .build();
        }

        // Without the toggle, profile and fixed are left off the view. A null ICMP type still
        // becomes -1, so the view never carries null for it.
        return PolicyBlobFirewallValueRule.newBuilder()
                .withIndex(modelObject.getIndex())
                .withEnabled(modelObject.getEnabled())
                .withReadOnly(modelObject.getReadOnly())
                .withName(modelObject.getName())
                .withRemoteAddrList(modelObject.getRemoteAddrList())
                .withRemotePortList(modelObject.getRemotePortList())
                .withLocalPortList(modelObject.getLocalPortList())
                .withDirection(ruleDirectionViewMapper.mapToView(modelObject.getDirection()))
                .withProtocol(modelObject.getProtocol())
                .withIcmpType(modelObject.getIcmpType() == null ? -1 : modelObject.getIcmpType())
                .withReply(ruleReplyViewMapper.mapToView(modelObject.getReply()))
                .build();
    }

    @Override
    public PacketRule mapToModel(final PolicyBlobFirewallValueRule viewObject) {

        // Direction and reply are mapped before the toggle check because both branches need them;
        // a null result is replaced by BOTH or ALLOW below.
        final PacketRuleDirection direction = ruleDirectionViewMapper.mapToModel(viewObject.getDirection());
        final PacketRuleReply reply = ruleReplyViewMapper.mapToModel(viewObject.getReply());

        // Only this branch reads the view's profile and fixed flag, which default to ALL_PROFILES
        // and false when missing.
        if (BusinessConsoleFeature.FIREWALL_COMPATIBILITY_17_1.isActive()) {
            final PacketRuleProfile profile = ruleProfileViewMapper.mapToModel(viewObject.getProfile());

            // Missing view values get these defaults: enabled true, readOnly false, empty strings
            // for the name, remote address and port lists, protocol 256 and ICMP type -1. The log
            // and system-rule flags, associated property, local address list, ICMP code 0 and guid
            // never come from the view, and the index is not copied back.
            return PacketRule.newBuilder()
                    .withEnabled(viewObject.getEnabled() != null ? viewObject.getEnabled() : true)
                    .withReadOnly(viewObject.getReadOnly() != null ? viewObject.getReadOnly() : false)
                    .withLogRule(false)
                    .withIsSystemRule(false)
                    .withAssociatedProperty(null)
                    .withName(viewObject.getName() != null ? viewObject.getName() : "")
                    .withRemoteAddrList(viewObject.getRemoteAddrList() != null ? viewObject.getRemoteAddrList() : "")
                    .withLocalAddrList("")
                    .withRemotePortList(viewObject.getRemotePortList() != null ? viewObject.getRemotePortList() : "")
                    .withLocalPortList(viewObject.getLocalPortList() != null ? viewObject.getLocalPortList() : "")
                    .withDirection(direction != null ? direction : PacketRuleDirection.BOTH)
                    .withProtocol(viewObject.getProtocol() != null ? viewObject.getProtocol() : 256)
                    .withIcmpType(viewObject.getIcmpType() != null ? viewObject.getIcmpType() : -1)
                    .withIcmpCode(0)
                    .withReply(reply != null ? reply : PacketRuleReply.ALLOW)
                    .withProfile(profile != null ? profile : PacketRuleProfile.ALL_PROFILES)
                    .withFixed(viewObject.getFixed() != null ? viewObject.getFixed() : false)
                    .withGuid(null)
                    .build();
        }

        // Uses the same defaults as the toggle branch, but profile and fixed are not set on the
        // builder at all.
        return PacketRule.newBuilder()
                .withEnabled(viewObject.getEnabled() != null ? viewObject.getEnabled() : true)
                .withReadOnly(viewObject.getReadOnly() != null ? viewObject.getReadOnly() : false)
                .withLogRule(false)
                .withIsSystemRule(false)
                .withAssociatedProperty(null)
                .withName(viewObject.getName() != null ? viewObject.getName() : "")
                .withRemoteAddrList(viewObject.getRemoteAddrList() != null ? viewObject.getRemoteAddrList() : "")
                .withLocalAddrList("")
                .withRemotePortList(viewObject.getRemotePortList() != null ? viewObject.getRemotePortList() : "")
                .withLocalPortList(viewObject.getLocalPortList() != null ? viewObject.getLocalPortList() : "")
                .withDirection(direction != null ? direction : PacketRuleDirection.BOTH)
                .withProtocol(viewObject.getProtocol() != null ? viewObject.getProtocol() : 256)
                .withIcmpType(viewObject.getIcmpType() != null ? viewObject.getIcmpType() : -1)
                .withIcmpCode(0)
                .withReply(reply != null ? reply : PacketRuleReply.ALLOW)
                .withGuid(null)
                .build();
    }
}
