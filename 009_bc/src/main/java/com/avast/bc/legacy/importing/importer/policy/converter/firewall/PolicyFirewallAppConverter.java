package com.avast.bc.legacy.importing.importer.policy.converter.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.model.firewall.App;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Converts an application rule of a legacy console's firewall into an application entry of a
 * policy. The simple rule and the catch-all rule keep their numeric codes; the application's own
 * rules become its packet rules.
 */
public class PolicyFirewallAppConverter {

    private final PolicyFirewallRuleConverter ruleConverter = new PolicyFirewallRuleConverter();

    public ApplicationRulesApplication convert(App app) {
        List<PacketRule> rules = StreamSupport.stream(app.rules().spliterator(), false)
                .map(ruleConverter::convert)
                .collect(Collectors.toList());

        return ApplicationRulesApplication.newBuilder()
                .withName(app.name())
                .withPath(app.path())
                .withDesc(app.description())
                .withSimpleRule(ApplicationRulesApplicationSimpleRule.fromOrdinal(app.simpleRule()))
                .withCatchAll(ApplicationRulesApplicationCatchAll.fromOrdinal(app.catchAll()))
                .withLocalPortSpec(app.localPortSpec())
                .withRemotePortSpec(app.remotePortSpec())
                .withPacketRules(PacketRules.newBuilder().withPacketRules(rules).build())
                .build();
    }
}
