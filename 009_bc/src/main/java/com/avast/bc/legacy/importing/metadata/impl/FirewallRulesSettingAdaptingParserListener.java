/*
 * Turns parser callbacks for one firewall-rules block into a Firewall value, which it passes to
 * the migration listener when the block ends. Each rule is built between onRuleStart and onRuleEnd
 * and collects zones and ports along the way. Each port collects its parameters in a shared list
 * until onPortEnd. A finished rule goes either to the firewall's pre-rules or to the app currently
 * being built, depending on the current section and app. An app is built only when it is enabled
 * and an app reference outside any disabled group named it earlier. Parse errors become incidents,
 * and the listener's reading mode decides whether parsing stops.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallRulesMetadataListener;
import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.policy.settings.model.firewall.App;
import com.avast.bc.policy.settings.model.firewall.AppBuilder;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.settings.model.firewall.Port;
import com.avast.bc.policy.settings.model.firewall.PortParameter;
import com.avast.bc.policy.settings.model.firewall.Rule;
import com.avast.bc.policy.settings.model.firewall.RuleBuilder;
import com.avast.bc.policy.settings.model.firewall.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class FirewallRulesSettingAdaptingParserListener implements FirewallRulesMetadataListener
{
    /**
     * Records where a finished rule belongs; PRE_RULES and APP report true from canProcess,
     * NO_LOCATION reports false.
     */
    private enum ProcessingRuleLocation
    {
        PRE_RULES(true),
        APP(true),
        NO_LOCATION(false);

        private final boolean flag;

        ProcessingRuleLocation(final boolean flag)
        {
            this.flag = flag;
        }

        boolean canProcess()
        {
            return this.flag;
        }
    }

    /**
     * This is a regular expression that escapes the pipe so String.split splits on a literal '|';
     * for example "allow|log" becomes ["allow", "log"].
     */
    private static final String PARAMETERS_SEPARATOR = "\\|";
    private static final String PRE_RULES_SECTION_NAME = "PreRules";
    /**
     * Created in onFirewallRulesStart, so that callback must come before any callback that adds
     * pre-rules or apps, or before onFirewallRulesEnd.
     */
    private Firewall.Builder firewall;
    private RuleBuilder currentRule;
    private Port.Builder currentPort;
    private AppBuilder currentApp;
    private boolean currentGroupDisabled;
    private boolean currentAppEnabled;
    /**
     * Shared across the callbacks of one port, filled by onPortParameter and emptied in onPortEnd
     * so the next port starts with no parameters.
     */
    private final Collection<PortParameter> currentPortParameters;
    /**
     * Collects app ids from onAppRef; onAppStart only accepts ids already present, so references
     * must be parsed before the apps they name.
     */
    private final Set<String> appsToProcess;
    private final MigrationMetadataListener listener;

    /**
     * Stays null until the first onSectionStart; onAppStart and onAppEnd switch it to APP and back
     * to NO_LOCATION.
     */
    private ProcessingRuleLocation ruleLocation;

    public FirewallRulesSettingAdaptingParserListener(final CompanyAttributes companyAttributes,
            final MigrationMetadataListener listener)
    {
        this.listener = listener;
        this.currentPortParameters = new ArrayList<>();
        this.appsToProcess = new HashSet<>();
    }

    @Override
    public void onFirewallRulesStart()
    {
        // Starts a fresh builder for each rules block, dropping any earlier unfinished one.
        this.firewall = Firewall.firewall();
    }

    @Override
    public void onFirewallRulesEnd()
    {
        Firewall firewallik = this.firewall.get();
        this.listener.onFirewall(firewallik);
    }

    @Override
    public void onSectionStart(final String name)
    {
        // Only a section named exactly "PreRules" (case-sensitive) routes rules into the
        // firewall's pre-rules; any other section discards rules unless an app is open.
        if (PRE_RULES_SECTION_NAME.equals(name))
        {
            this.ruleLocation = ProcessingRuleLocation.PRE_RULES;
        }
        else
        {
            this.ruleLocation = ProcessingRuleLocation.NO_LOCATION;
        }
    }

    @Override
    public void onSectionEnd(final String name)
    {
        // do nothing
    }

    @Override
    public void onRuleStart(final String id, final String name, final String enabled, final String action,
            final String readOnly, final String systemRule)
    {
        boolean enabledBoolean = this.resolveBoolean(enabled);
        boolean readOnlyBoolean = this.resolveBoolean(readOnly);
        boolean systemRuleBoolean = this.resolveBoolean(systemRule);

        // A multi-valued action field such as "allow|log" becomes one array entry per action.
        String[] actions = action.split(PARAMETERS_SEPARATOR);

        this.currentRule = Rule.rule()
                               .identified(id)
                               .named(name)
                               .enabled(enabledBoolean)
                               .readOnly(readOnlyBoolean)
                               .systemRule(systemRuleBoolean)
                               .withActions(actions);
    }

    /**
     * Maps "0" to false, "1" to true and null to false; any other text, for example "true" or "",
     * throws IllegalArgumentException and ends the callback. The readOnly, systemRule and
     * app/group enabled flags use the same mapping.
     */
    private boolean resolveBoolean(final String enabled)
    {
        if ("0".equals(enabled))
        {
            return false;
        }
        else if ("1".equals(enabled))
        {
            return true;
        }
        else if (enabled == null)
        {
            return false;
        }
        else
        {
            throw new IllegalArgumentException("Unexpected value of rule enabled: '" + enabled + "'.");
        }
    }

    @Override
    public void onLocalZone(final String id, final String name, final String flags, final String range)
    {
        String[] flagsSplit = flags.split(PARAMETERS_SEPARATOR);

        // The local zone is added to the rule that onRuleStart opened, so zone callbacks must fall
        // inside a rule.
        Zone zone = Zone.localZone().ofId(id).named(name).withFlags(flagsSplit).get();

        this.currentRule.withZone(zone);
    }


    @Override
    public void onRemoteZone(final String id, final String name, final String flags, final String range)
    {
        String[] flagsSplit = flags.split(PARAMETERS_SEPARATOR);

        Zone.Builder zone = Zone.remoteZone().ofId(id).named(name).withFlags(flagsSplit);
        // The range is set only when it is non-null and non-empty, so "" leaves the zone without a
        // range.
        if (this.hasValue(range))
        {
            zone.withRange(range);
        }

        this.currentRule.withZone(zone.get());
    }

    @Override
    public void onPortStart(final String id, final String name, final String flags)
    {
        String[] flagsSplit = flags.split(PARAMETERS_SEPARATOR);
        this.currentPort = Port.port().withFlags(flagsSplit);
    }

    @Override
    public void onPortParameter(final String protocol, final String direction, final String localRange,
            final String remoteRange, final String icmpType)
    {
        // A direction such as "in|out" becomes two directions on the same parameter.
        String[] directions = direction.split(PARAMETERS_SEPARATOR);

        PortParameter.Builder parameter = PortParameter.parameter()
                                                       .adheringToProtocol(protocol)
                                                       .havingDirections(directions);

        // Each optional range and the ICMP type are set only when present; null and empty strings
        // are treated alike.
        if (this.hasValue(localRange))
        {
            parameter.onLocalRange(localRange);
        }

        if (this.hasValue(remoteRange))
        {
            parameter.onRemoteRange(remoteRange);
        }

        if (this.hasValue(icmpType))
        {
            parameter.withIcmpType(icmpType);
        }

        this.currentPortParameters.add(parameter.get());
    }

    private boolean hasValue(final String item)
    {
        return item != null && !item.isEmpty();
    }

    @Override
    public void onPortEnd(final String id)
    {
        // Builds the port from the parameters gathered since onPortStart, attaches it to the open
        // rule, and then clears the shared list and the port builder.
        Port port = this.currentPort.parametered(this.currentPortParameters).get();

        this.currentRule.withPort(port);
        this.currentPortParameters.clear();
        this.currentPort = null;
    }


    @Override
    public void onRuleEnd(final String id)
    {
        Rule rule = this.currentRule.get();

        // When the location is NO_LOCATION, or when no section has started yet, the rule is built
        // but attached nowhere.
        if (this.ruleLocation == ProcessingRuleLocation.APP)
        {
            this.currentApp.withRule(rule);
        }
        else if (this.ruleLocation == ProcessingRuleLocation.PRE_RULES)
        {
            this.firewall.withPreRule(rule);
        }

        this.currentRule = null;
    }

    @Override
    public void onAppStart(final String id, final String name, final String description, final String enabled,
            final String ppath, final String simpleRule, final String catchAll, final String localPortSpec,
            final String remotePortSpec)
    {
        // The enabled flag is kept so that onAppEnd, which has no enabled argument, can repeat the
        // same check.
        this.currentAppEnabled = this.resolveBoolean(enabled);

        if (!this.currentAppEnabled)
        {
            // application is disabled, it is not necessary to process it
            return;
        }

        if (!this.appsToProcess.contains(id))
        {
            // application is not referenced by any enabled group, skip it
            return;
        }

        this.ruleLocation = ProcessingRuleLocation.APP;

        this.appsToProcess.add(id);

        // Integer.parseInt throws NumberFormatException for null or non-numeric simpleRule and
        // catchAll values.
        int simpleRuleInt = Integer.parseInt(simpleRule);
        int catchAllInt = Integer.parseInt(catchAll);

        this.currentApp = App.app()
                             .identified(id)
                             .named(name)
                             .described(description)
                             .path(ppath)
                             .simpleRule(simpleRuleInt)
                             .catchAll(catchAllInt)
                             .localPortSpec(localPortSpec)
                             .remotePortSpec(remotePortSpec);
    }

    @Override
    public void onAppEnd(final String id)
    {
        // Repeats the checks from onAppStart so that only the app that opened the APP location is
        // finished and added to the firewall.
        if (!this.currentAppEnabled)
        {
            // application is disabled, it is not necessary to process it
            return;
        }

        if (!this.appsToProcess.contains(id))
        {
            // application is not referenced by any enabled group, skip it
            return;
        }

        App app = this.currentApp.get();
        this.firewall.withApp(app);

        // Resetting the location stops later rules that sit outside any section from being
        // attached to the previous app.
        this.ruleLocation = ProcessingRuleLocation.NO_LOCATION;
    }

    @Override
    public void onAppGroupStart(final String id, final String name, final String enabled)
    {
        boolean enabledBoolean = resolveBoolean(enabled);

        // While this flag is set, onAppRef ignores references, so apps named only by disabled
        // groups are never built.
        this.currentGroupDisabled = !enabledBoolean;
    }

    @Override
    public void onAppGroupEnd(final String id)
    {
        // Clearing the flag means that references after the group counts as enabled again.
        this.currentGroupDisabled = false;
    }

    @Override
    public void onAppRef(final String id)
    {
        if (this.currentGroupDisabled)
        {
            // application group is disabled, skip it
            return;
        }

        this.appsToProcess.add(id);
    }

    @Override
    public ParsingMode onError(final ParsingContext ctx, final ErrorReason reason, final String value)
    {
        // Wraps the parser position so the incident reports where the error happened.
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = this.listener.onMetadataIncident(incident);

        // Only an explicit STOP ends parsing; any other mode, including null, continues.
        if (mode == ReadingMode.STOP)
        {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }

}
