/*
 * Maps the firewall application catch-all action between the protobuf enum and the business-model
 * enum, in both directions. Each constant pairs with the constant of the same name in the other
 * enum. Any constant without a pair throws BusinessConsoleException with INVALID_GPB_DATA, in
 * either direction.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.proto.AvastPolicyAV;

/**
 * Holds no state, so ApplicationRulesApplicationMapper creates a new one for each conversion.
 */
public class ApplicationRulesApplicationCatchAllMapper extends AbstractGpbModelConverter<AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll, ApplicationRulesApplicationCatchAll> {
        /**
         * convert gpb to business object
         */
        @Override
        public ApplicationRulesApplicationCatchAll toModel(AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll gpb) {
            // Switching on a null value throws NullPointerException before any case is tried;
            // ApplicationRulesApplicationMapper calls this only when hasCatchAll is true.
            switch (gpb) {
                case catchall_invalid:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_INVALID;
                case catchall_block:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_BLOCK;
                case catchall_autodecide:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_AUTODECIDE;
                case catchall_interactive:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_INTERACTIVE;
                case catchall_allow:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_ALLOW;
                // The six cases here match the six in toGpb, so each decoded value encodes back to
                // the constant it came from.
                case catchall_systemdefault:
                    return ApplicationRulesApplicationCatchAll.CATCHALL_SYSTEMDEFAULT;
                default:
                    // Reached by any protobuf constant not listed above.
                    throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
            }
        }

        /**
         * convert business object to gpb
         */
        @Override
        public AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll toGpb(ApplicationRulesApplicationCatchAll model) {
            // CATCHALL_INVALID is mapped back to catchall_invalid rather than rejected, so an
            // invalid value survives a round trip unchanged.
            switch (model) {
                case CATCHALL_INVALID:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_invalid;
                case CATCHALL_BLOCK:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_block;
                case CATCHALL_AUTODECIDE:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_autodecide;
                case CATCHALL_INTERACTIVE:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_interactive;
                case CATCHALL_ALLOW:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_allow;
                case CATCHALL_SYSTEMDEFAULT:
                    return AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Application.CatchAll.catchall_systemdefault;
                default:
                    // Reached by any model constant not listed above; it uses the same error code
                    // as decoding.
                    throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA);
            }
        }
}
