/*
 * Converts the application catch-all setting between its model and view enums by handing both
 * directions to static methods on the view type, so every mapping rule, including null handling,
 * lives there.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationCatchAll;

public class CatchAllViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueApplicationCatchAll, ApplicationRulesApplicationCatchAll> {

    /**
     * AppViewMapper calls this only for catch-alls other than CATCHALL_BLOCK and only for FULL or
     * INET simple rules.
     */
    @Override
    public PolicyBlobFirewallValueApplicationCatchAll mapToView(final ApplicationRulesApplicationCatchAll modelObject) {
        return PolicyBlobFirewallValueApplicationCatchAll.fromApplicationRulesApplicationCatchAll(modelObject);
    }

    @Override
    public ApplicationRulesApplicationCatchAll mapToModel(PolicyBlobFirewallValueApplicationCatchAll viewObject) {
        return PolicyBlobFirewallValueApplicationCatchAll.toApplicationRulesApplicationCatchAll(viewObject);
    }
}
