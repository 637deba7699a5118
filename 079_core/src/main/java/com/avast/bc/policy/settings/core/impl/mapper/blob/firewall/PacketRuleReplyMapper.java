/*
 * Maps the rule reply one to one between the protobuf enum and PacketRuleReply, covering unknown,
 * allow, ask, deny and autodecide in both directions. PacketRuleMapper uses it for the reply field
 * and defaults to ALLOW when the message has no reply.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallPacketRules.AvastFirewallPacketRule.RuleReply;

public class PacketRuleReplyMapper extends AbstractGpbModelConverter<RuleReply, PacketRuleReply> {

    @Override
    public PacketRuleReply toModel(final RuleReply gpb) {
        switch (gpb) {
            case unknown: return PacketRuleReply.UNKNOWN;
            case allow: return PacketRuleReply.ALLOW;
            case ask: return PacketRuleReply.ASK;
            case deny: return PacketRuleReply.DENY;
            case autodecide: return PacketRuleReply.AUTODECIDE;
        }
        // The throw sits after the switch instead of in a default branch. Every handled case
        // returns, so control reaches this point only for a constant that no case matches, and
        // that constant is reported as INVALID_GPB_DATA.
        throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
    }

    @Override
    public RuleReply toGpb(final PacketRuleReply model) {
        switch (model) {
            case UNKNOWN: return RuleReply.unknown;
            case ALLOW: return RuleReply.allow;
            case ASK: return RuleReply.ask;
            case DENY: return RuleReply.deny;
            case AUTODECIDE: return RuleReply.autodecide;
        }
        throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
    }
}
