/*
 * Converts a firewall application entry between its stored model and its web view, and passes the
 * simple-rule and catch-all enums to small dedicated mappers. Toward the view it derives a process
 * name from the path and shows the catch-all only for certain simple rules. Toward the model it
 * fills defaults for anything the view lacks and always stores a blocking catch-all.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view.firewall;

import com.avast.bc.policy.settings.core.impl.mapper.view.AbstractPolicyModelViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplication;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationCatchAll;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppViewMapper extends AbstractPolicyModelViewMapper<PolicyBlobFirewallValueApplication, ApplicationRulesApplication>
{
    private SimpleRuleViewMapper simpleRuleViewMapper;
    private CatchAllViewMapper catchAllViewMapper;

    public AppViewMapper() {
        simpleRuleViewMapper = new SimpleRuleViewMapper();
        catchAllViewMapper = new CatchAllViewMapper();
    }

    @Override
    public PolicyBlobFirewallValueApplication mapToView(final ApplicationRulesApplication modelObject) {

        final PolicyBlobFirewallValueApplicationSimpleRule flavorSimpleRule = simpleRuleViewMapper.mapToView(modelObject.getSimpleRule());
        PolicyBlobFirewallValueApplicationCatchAll flavorCatchAll = null;

        // The catch-all is shown only when the simple rule is FULL or INET and the stored
        // catch-all is not CATCHALL_BLOCK; in every other case the view gets null.
        if ((flavorSimpleRule == PolicyBlobFirewallValueApplicationSimpleRule.FULL || flavorSimpleRule == PolicyBlobFirewallValueApplicationSimpleRule.INET)
         && modelObject.getCatchAll() != ApplicationRulesApplicationCatchAll.CATCHALL_BLOCK) {
            flavorCatchAll = catchAllViewMapper.mapToView(modelObject.getCatchAll());
        }

        return PolicyBlobFirewallValueApplication.newBuilder()
            .withIndex(modelObject.getIndex())
            .withName(modelObject.getName())
            .withPath(modelObject.getPath())
            .withProcess(extractProcess(modelObject.getPath()))
            .withSimpleRule(flavorSimpleRule)
            .withCatchAll(flavorCatchAll)
            .build();
    }

    @Override
    public ApplicationRulesApplication mapToModel(final PolicyBlobFirewallValueApplication viewObject) {

        // A view with no simple rule is stored as RULE_3_INET.
        final ApplicationRulesApplicationSimpleRule modelSimpleRule = viewObject.getSimpleRule() != null ?
            simpleRuleViewMapper.mapToModel(viewObject.getSimpleRule()) :
            ApplicationRulesApplicationSimpleRule.RULE_3_INET;

        // The catch-all from the view is ignored, so every mapped model gets CATCHALL_BLOCK, which
        // mapToView then hides again.
        final ApplicationRulesApplicationCatchAll modelCatchAll = ApplicationRulesApplicationCatchAll.CATCHALL_BLOCK;

        // The index is not copied back. A null name or path becomes an empty string, the
        // description and port specs are empty, and packet rules are null.
        return ApplicationRulesApplication.newBuilder()
            .withName(viewObject.getName() != null ? viewObject.getName() : "")
            .withPath(viewObject.getPath() != null ? viewObject.getPath() : "")
            .withDesc("")
            .withSimpleRule(modelSimpleRule)
            .withCatchAll(modelCatchAll)
            .withRemotePortSpec("")
            .withLocalPortSpec("")
            .withPacketRules(null)
            .build();
    }

    /**
     * Returns the process name taken from the path, or the input unchanged when it is null, empty
     * or does not match.
     */
    private String extractProcess(final String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }

        // The greedy path group makes the process the shortest tail after a slash or backslash
        // that still contains a dot. For example, C:\Apps\tool.exe gives tool.exe, while a path
        // with no dot after any separator is returned as it is.
        final Pattern regExp = Pattern.compile("^(?<path>.*){1}(?:[\\\\\\/](?<process>.+\\..+){1})$");
        final Matcher matcher = regExp.matcher(path);

        if (!matcher.matches()) {
            return path;
        }

        final String process = matcher.group("process");
        if (process == null) {
            return path;
        }

        return process;
    }
}
