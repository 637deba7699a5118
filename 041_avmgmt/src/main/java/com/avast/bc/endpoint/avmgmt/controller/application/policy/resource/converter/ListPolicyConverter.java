/*
 * Converts list policy settings between their stored value form and their API resource form.
 * Conversions toward resources always go to a ListPolicyItemConverter built around the shared
 * PolicyConverter. Conversions back to values also go there, except for the one list whose name is
 * the application packet-rules path, which is handed to a FirewallApplicationRulesConverter.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.policy.value.ListPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

public class ListPolicyConverter implements PolicyItemConverter<ListPolicyItemResource, ListPolicyValue> {

    private final FirewallApplicationRulesConverter firewallApplicationRulesConverter = new FirewallApplicationRulesConverter();
    private final ListPolicyItemConverter listConverter;

    public ListPolicyConverter(PolicyConverter converter) {
        this.listConverter = new ListPolicyItemConverter(converter);
    }

    @Override
    public PolicyItemResource convertVolatile(ListPolicyValue setting) {
        return listConverter.convertVolatile(setting);
    }

    @Override
    public PolicyItemResource convertStateLess(ListPolicyValue setting) {
        return listConverter.convertStateLess(setting);
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, ListPolicyItemResource item) {
        // The name is compared exactly, so any other spelling or case takes the generic list path;
        // a null name throws NullPointerException from equals.
        if (isApplicationPacketRules(item.getName())) {
            return firewallApplicationRulesConverter.convert(origin, brand, item);
        } else {
            return listConverter.convert(origin, brand, item);
        }
    }

    private boolean isApplicationPacketRules(String name) {
        return name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.application_rules");
    }

}
