/*
 * Converts one firewall application rule between its protobuf message and the business model.
 * Decoding gives each absent field a default: empty strings, RULE_3_INET, CATCHALL_BLOCK, and
 * packet rules over an empty list. Encoding sets only the non-null model fields and leaves the
 * rest unset on the message. The two enum fields go through their own mappers and the packet rules
 * through PacketRulesMapper.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.proto.AvastPolicyAV;

import java.util.ArrayList;

/**
 * Holds no state; ApplicationRulesGroupMapper creates one per group conversion and hands it the
 * group's whole application list.
 */
public class ApplicationRulesApplicationMapper extends AbstractGpbModelConverter<AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application, ApplicationRulesApplication> {
        /**
         * convert gpb to business object
         *
         * @param gpb (AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application)
         * @return ApplicationRulesApplication
         */
        @Override
        public ApplicationRulesApplication toModel(AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application gpb) {
            // The has-check keeps an absent rule from reaching the enum switch; an absent rule
            // means RULE_3_INET, not RULE_NORULE.
            ApplicationRulesApplicationSimpleRule simpleRule = gpb.hasSimpleRule() ?
                    new ApplicationRulesApplicationSimpleRuleMapper().toModel(gpb.getSimpleRule()) : ApplicationRulesApplicationSimpleRule.RULE_3_INET;
            // An absent catch-all decodes to CATCHALL_BLOCK.
            ApplicationRulesApplicationCatchAll catchAll = gpb.hasCatchAll() ?
                    new ApplicationRulesApplicationCatchAllMapper().toModel(gpb.getCatchAll()) : ApplicationRulesApplicationCatchAll.CATCHALL_BLOCK;

            // For example, a message carrying only the name "app" decodes to name "app"; path,
            // desc and both port specs become ""; the rules become RULE_3_INET and CATCHALL_BLOCK;
            // and the packet rules are built over an empty ArrayList.
            ApplicationRulesApplication.Builder modelBuilder = ApplicationRulesApplication.newBuilder()
                    .withName(gpb.hasName() ? gpb.getName() : "")
                    .withPath(gpb.hasPath() ? gpb.getPath() : "")
                    .withDesc(gpb.hasDesc() ? gpb.getDesc() : "")
                    .withSimpleRule(simpleRule)
                    .withCatchAll(catchAll)
                    .withRemotePortSpec(gpb.hasRemotePortSpec() ? gpb.getRemotePortSpec() : "")
                    .withLocalPortSpec(gpb.hasLocalPortSpec() ? gpb.getLocalPortSpec() : "")
                    .withPacketRules(gpb.hasPacketRule() ? new PacketRulesMapper().toModel(gpb.getPacketRule()) : PacketRules.newBuilder().withPacketRules(new ArrayList<>()).build())
                    ;

            return modelBuilder.build();
        }

        /**
         * convert business object to gpb
         *
         * @param model (ApplicationRulesApplication)
         * @return gpb (AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application)
         */
        @Override
        public AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application toGpb(ApplicationRulesApplication model) {
            AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.Builder gpbBuilder = AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.newBuilder();

            // Only non-null model fields are set. A null name leaves the message without a name,
            // which toModel later reads as "", so null and "" both come back as "".
            if (model.getName() != null) {
                gpbBuilder.setName(model.getName());
            }
            if (model.getPath() != null) {
                gpbBuilder.setPath(model.getPath());
            }
            if (model.getDesc() != null) {
                gpbBuilder.setDesc(model.getDesc());
            }
            // Enum fields pass through the matching mapper, which throws BusinessConsoleException
            // for a constant it has no pair for.
            if (model.getSimpleRule() != null) {
                gpbBuilder.setSimpleRule(new ApplicationRulesApplicationSimpleRuleMapper().toGpb(model.getSimpleRule()));
            }
            if (model.getCatchAll() != null) {
                gpbBuilder.setCatchAll(new ApplicationRulesApplicationCatchAllMapper().toGpb(model.getCatchAll()));
            }
            if (model.getRemotePortSpec() != null) {
                gpbBuilder.setRemotePortSpec(model.getRemotePortSpec());
            }
            if (model.getLocalPortSpec() != null) {
                gpbBuilder.setLocalPortSpec(model.getLocalPortSpec());
            }
            // Packet rules built over an empty list are still non-null, so they are encoded and
            // set the packet rule field on the message.
            if (model.getPacketRules() != null) {
                gpbBuilder.setPacketRule(new PacketRulesMapper().toGpb(model.getPacketRules()));
            }
            return gpbBuilder.build();
        }
}
