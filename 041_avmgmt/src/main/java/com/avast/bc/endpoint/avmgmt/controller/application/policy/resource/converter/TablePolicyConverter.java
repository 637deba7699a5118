/*
 * Converts table settings between TablePolicyItemResource and TablePolicyValue. Outgoing
 * conversions always use the generic table converter. Incoming ones go to the global firewall
 * packet-rules converter when the name matches that exact path, and to the generic converter
 * otherwise.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

public class TablePolicyConverter implements PolicyItemConverter<TablePolicyItemResource, TablePolicyValue> {

    /**
     * Fixed to the GLOBAL instance and used only for the global packet-rules path.
     */
    private final FirewallPacketRulesConverter firewallPacketRulesConverter = FirewallPacketRulesConverter.GLOBAL;
    private final TablePolicyItemConverter tablePolicyItemConverter = new TablePolicyItemConverter();

    @Override
    public PolicyItemResource convertVolatile(TablePolicyValue setting) {
        return tablePolicyItemConverter.convertVolatile(setting);
    }

    @Override
    public PolicyItemResource convertStateLess(TablePolicyValue setting) {
        return tablePolicyItemConverter.convertStateLess(setting);
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, TablePolicyItemResource item) {
        // Exact string match on the compact path name. Any other table, including the application
        // rules path, takes the generic route.
        if (isGlobalPacketRules(item.getName())) {
            return firewallPacketRulesConverter.convert(origin, brand, item);
        }

        return tablePolicyItemConverter.convert(origin, brand, item);
    }

    private boolean isGlobalPacketRules(String name) {
        return name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.global_rules");
    }
}
