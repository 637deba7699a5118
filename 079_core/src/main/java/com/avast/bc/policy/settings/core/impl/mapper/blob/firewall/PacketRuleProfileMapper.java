/*
 * Maps the rule profile one to one between the protobuf enum and PacketRuleProfile: all_profiles,
 * public_profile and private_profile become ALL_PROFILES, PUBLIC_PROFILE and PRIVATE_PROFILE, and
 * the reverse. PacketRuleMapper calls it only while the firewall compatibility feature toggle is
 * active.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.proto.AvastPolicyAV.AvastFirewallPacketRules.AvastFirewallPacketRule.RuleProfile;

public class PacketRuleProfileMapper extends AbstractGpbModelConverter<RuleProfile, PacketRuleProfile> {

    @Override
    public PacketRuleProfile toModel(final RuleProfile gpb) {
        switch (gpb) {
            case all_profiles: return PacketRuleProfile.ALL_PROFILES;
            case public_profile: return PacketRuleProfile.PUBLIC_PROFILE;
            case private_profile: return PacketRuleProfile.PRIVATE_PROFILE;
            // Any other constant raises INVALID_GPB_DATA, so an enum constant with no case here
            // fails loudly instead of being dropped. toGpb behaves the same way.
            default: throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
        }
    }

    @Override
    public RuleProfile toGpb(final PacketRuleProfile model) {
        switch (model) {
            case ALL_PROFILES: return RuleProfile.all_profiles;
            case PUBLIC_PROFILE: return RuleProfile.public_profile;
            case PRIVATE_PROFILE: return RuleProfile.private_profile;
            default: throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
        }
    }
}
