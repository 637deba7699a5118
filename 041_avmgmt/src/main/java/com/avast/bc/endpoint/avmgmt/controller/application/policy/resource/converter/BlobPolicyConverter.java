/*
 * Converts blob policy values into resources by checking the setting's compact path against two
 * firewall rule paths and passing the setting to the matching firewall converter. Only the read
 * direction works: building a policy value from a resource is rejected.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.StringPolicyItemResource;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

public class BlobPolicyConverter implements PolicyItemConverter<StringPolicyItemResource, BlobPolicyValue> {

    /**
     * Packet rules use the shared GLOBAL instance, while application rules get their own instance
     * for each converter.
     */
    private final FirewallPacketRulesConverter firewallPacketRulesConverter = FirewallPacketRulesConverter.GLOBAL;
    private final FirewallApplicationRulesConverter firewallApplicationRulesConverter = new FirewallApplicationRulesConverter();

    /**
     * The path is matched exactly against the global rules name first, then the application rules
     * name. Any other blob path throws UnsupportedOperationException, and the message names the
     * setting's class rather than its path.
     */
    @Override
    public PolicyItemResource convertVolatile(BlobPolicyValue setting) {
        if (isGlobalPacketRules(setting.path().toCompactForm())) {
            return firewallPacketRulesConverter.convertVolatile(setting);
        } else if (isApplicationPacketRules(setting.path().toCompactForm())) {
            return firewallApplicationRulesConverter.convertVolatile(setting);
        }
        throw new UnsupportedOperationException(
                "Setting class " + setting.getClass().getName() + " not supported by BlobPolicyConverter");
    }

    /**
     * Uses the same path dispatch as convertVolatile but calls the stateless conversion of the
     * chosen converter.
     */
    @Override
    public PolicyItemResource convertStateLess(BlobPolicyValue setting) {
        if (isGlobalPacketRules(setting.path().toCompactForm())) {
            return firewallPacketRulesConverter.convertStateLess(setting);
        } else if (isApplicationPacketRules(setting.path().toCompactForm())) {
            return firewallApplicationRulesConverter.convertStateLess(setting);
        }
        throw new UnsupportedOperationException(
                "Setting class " + setting.getClass().getName() + " not supported by BlobPolicyConverter");
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, StringPolicyItemResource item) {
        throw new UnsupportedOperationException("Unsupported conversion");
    }

    /**
     * Case-sensitive whole-string comparison, so a longer or differently cased path does not
     * match.
     */
    private boolean isGlobalPacketRules(final String name) {
        return name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.global_rules");
    }
    private boolean isApplicationPacketRules(final String name) {
        return name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.application_rules");
    }
}
