/*
 * Maps the firewall application simple rule between the protobuf enum and the business-model enum,
 * in both directions, each constant to the one of the same name. The eight pairs run from no rule,
 * through rules 0 to 5, to rule 6 custom. A constant outside them throws BusinessConsoleException
 * with INVALID_GPB_DATA either way, and a null argument fails with NullPointerException at the
 * switch.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.proto.AvastPolicyAV;

/**
 * Holds no state; ApplicationRulesApplicationMapper creates a new instance per conversion and
 * substitutes RULE_3_INET when the protobuf field is absent, so this decoder only sees values that
 * were set.
 */
public class ApplicationRulesApplicationSimpleRuleMapper  extends AbstractGpbModelConverter<AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule, ApplicationRulesApplicationSimpleRule> {
        /**
         * convert gpb to business object
         */
        @Override
        public ApplicationRulesApplicationSimpleRule toModel(AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule gpb) {
            switch (gpb) {
                // rule_norule is a real value that converts, unlike an absent field, which never
                // reaches this switch.
                case rule_norule:
                    return ApplicationRulesApplicationSimpleRule.RULE_NORULE;
                case rule_0_deny:
                    return ApplicationRulesApplicationSimpleRule.RULE_0_DENY;
                case rule_1_friends:
                    return ApplicationRulesApplicationSimpleRule.RULE_1_FRIENDS;
                case rule_2_friends:
                    return ApplicationRulesApplicationSimpleRule.RULE_2_FRIENDS;
                case rule_3_inet:
                    return ApplicationRulesApplicationSimpleRule.RULE_3_INET;
                case rule_4_inetfriends:
                    return ApplicationRulesApplicationSimpleRule.RULE_4_INETFRIENDS;
                case rule_5_fullaccess:
                    return ApplicationRulesApplicationSimpleRule.RULE_5_FULLACCESS;
                // rule_6_custom converts like the others; no custom rule data travels with it in
                // this mapper.
                case rule_6_custom:
                    return ApplicationRulesApplicationSimpleRule.RULE_6_CUSTOM;
                // Reached by any protobuf constant other than the eight listed.
                default:
                    throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
            }
        }

        /**
         * convert business object to gpb
         */
        @Override
        public AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule toGpb(ApplicationRulesApplicationSimpleRule model) {
            // Inverse of toModel: for each of the eight pairs, toGpb(toModel(x)) returns x.
            switch (model) {
                case RULE_NORULE:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_norule;
                case RULE_0_DENY:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_0_deny;
                case RULE_1_FRIENDS:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_1_friends;
                case RULE_2_FRIENDS:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_2_friends;
                case RULE_3_INET:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_3_inet;
                case RULE_4_INETFRIENDS:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_4_inetfriends;
                case RULE_5_FULLACCESS:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_5_fullaccess;
                case RULE_6_CUSTOM:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.SimpleRule.rule_6_custom;
                // Reached by any model constant other than the eight listed; it uses the same
                // error code as decoding.
                default:
                    throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
            }
        }
    }
