/*
 * Maps the packet rule direction one to one between the protobuf enum and the PacketRuleDirection
 * model enum: none, in, out and both become NONE, IN, OUT and BOTH, and the reverse.
 * PacketRuleMapper uses it for the rule's direction field.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallPacketRules.AvastFirewallPacketRule.RuleDirection;

public class PacketRuleDirectionMapper extends AbstractGpbModelConverter<RuleDirection, PacketRuleDirection> {

    @Override
    public PacketRuleDirection toModel(final RuleDirection gpb) {
        switch (gpb) {
            case none: return PacketRuleDirection.NONE;
            case in: return PacketRuleDirection.IN;
            case out: return PacketRuleDirection.OUT;
            case both: return PacketRuleDirection.BOTH;
            // A protobuf constant outside the four handled ones is reported as INVALID_GPB_DATA
            // rather than given a fallback value. toGpb does the same for the model side.
            default: throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
        }
    }

    @Override
    public RuleDirection toGpb(final PacketRuleDirection model) {
        switch (model) {
            case NONE: return RuleDirection.none;
            case IN: return RuleDirection.in;
            case OUT: return RuleDirection.out;
            case BOTH: return RuleDirection.both;
            default: throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
        }
    }
}
