/*
 * Assembles a Firewall model from a stream of parser callbacks and passes it to the migration
 * listener when the stream ends. The fields hold the builders for the rule, port and app being
 * read, so callbacks must arrive properly nested: firewall start, then sections, rules, zones and
 * ports, with port parameters between a port's start and end. Rules land in the pre-rules list
 * inside the PreRules section, or in the current app inside a processed app, and are dropped
 * elsewhere. An app is processed only if it is enabled and was referenced earlier by onAppRef from
 * an enabled group.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.adnm.FirewallRulesMetadataListener;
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

public final class AdnmFirewallRulesSettingAdaptingParserListener implements FirewallRulesMetadataListener {

    /**
     * Escaped because String.split takes a regex, where a bare pipe would split between every
     * character; with this, "a|b" splits into "a" and "b".
     */
    private static final String PARAMETERS_SEPARATOR = "\\|";

    /**
     * Only a section with exactly this name, case-sensitive, sends its rules to the firewall's
     * pre-rules.
     */
    private static final String PRE_RULES_SECTION_NAME = "PreRules";

    /**
     * Null until onFirewallRulesStart, which must run before any rule or app is added.
     */
    private Firewall.Builder firewall;

    /**
     * Set to null at onRuleEnd, so a zone or a port end arriving outside a rule throws
     * NullPointerException.
     */
    private RuleBuilder currentRule;
    private Port.Builder currentPort;
    private AppBuilder currentApp;

    /**
     * currentGroupDisabled filters onAppRef; currentAppEnabled carries the decision made in
     * onAppStart to the matching onAppEnd.
     */
    private boolean currentGroupDisabled;
    private boolean currentAppEnabled;

    /**
     * Parameters collected between onPortStart and onPortEnd.
     */
    private final Collection<PortParameter> currentPortParameters;

    /**
     * Ids referenced from enabled app groups; an app definition is built only if its id is already
     * here.
     */
    private final Set<String> appsToProcess;

    private final MigrationMetadataListener listener;
    /**
     * Decides where onRuleEnd puts a finished rule; while it is null, before the first section,
     * finished rules are dropped.
     */
    private ProcessingRuleLocation ruleLocation;

    private enum ProcessingRuleLocation {
        PRE_RULES(true), APP(true), NO_LOCATION(false);

        private final boolean canProcess;

        ProcessingRuleLocation(boolean canProcess) {
            this.canProcess = canProcess;
        }

        boolean canProcess() {
            return canProcess;
        }
    }

    public AdnmFirewallRulesSettingAdaptingParserListener(MigrationMetadataListener listener) {
        this.listener = listener;

        currentPortParameters = new ArrayList<>();

        appsToProcess = new HashSet<>();
    }

    @Override
    public void onFirewallRulesStart() {
        firewall = Firewall.firewall();
    }

    @Override
    public void onFirewallRulesEnd() {
        Firewall firewallik = firewall.get();
        listener.onFirewall(firewallik);
    }

    @Override
    public void onSectionStart(String name) {
        // Any other section name, null included, routes rules to NO_LOCATION so they are skipped.
        if (PRE_RULES_SECTION_NAME.equals(name)) {
            ruleLocation = ProcessingRuleLocation.PRE_RULES;
        } else {
            ruleLocation = ProcessingRuleLocation.NO_LOCATION;
        }
    }

    @Override
    public void onSectionEnd(String name) {
    }

    @Override
    public void onRuleStart(String id, String name, String enabled, String action, String readOnly, String systemRule) {
        // Each flag accepts "0", "1" or null; anything else aborts with IllegalArgumentException.
        boolean enabledBoolean = resolveBoolean(enabled);
        boolean readOnlyBoolean = resolveBoolean(readOnly);

        boolean systemRuleBoolean = resolveBoolean(systemRule);

        // Multiple actions come pipe-separated, so "a|b" gives two actions; a null action throws
        // NullPointerException.
        var actions = action.split(PARAMETERS_SEPARATOR);

        currentRule = Rule.rule()
            .identified(id)
            .named(name)
            .enabled(enabledBoolean)
            .readOnly(readOnlyBoolean)
            .systemRule(systemRuleBoolean)
            .withActions(actions);
    }

    /**
     * Maps "1" to true and "0" or null to false; any other text, such as "true" or "2", throws
     * IllegalArgumentException.
     */
    private boolean resolveBoolean(String enabled) {
        if ("0".equals(enabled)) {
            return false;
        } else if ("1".equals(enabled)) {
            return true;
        } else if (enabled == null) {
            return false;
        } else {
            throw new IllegalArgumentException("Unexpected value of rule enabled: '" + enabled + "'.");
        }
    }

    @Override
    public void onLocalZone(String id, String name, String flags, String range) {
        // The range argument is not used for local zones; flags must be non-null because they are
        // split.
        var flagsSplit = flags.split(PARAMETERS_SEPARATOR);

        var zone = Zone.localZone()
            .ofId(id)
            .named(name)
            .withFlags(flagsSplit)
            .get();

        currentRule.withZone(zone);
    }

    @Override
    public void onRemoteZone(String id, String name, String flags, String range) {
        var flagsSplit = flags.split(PARAMETERS_SEPARATOR);

        var zone = Zone.remoteZone()
            .ofId(id)
            .named(name)
            .withFlags(flagsSplit);

        // A null or empty range leaves the remote zone without one.
        if (hasValue(range)) {
            zone.withRange(range);
        }

        currentRule.withZone(zone.get());
    }

    @Override
    public void onPortStart(String id, String name, String flags) {
        // Only the flags go onto the port; id and name are not used.
        var flagsSplit = flags.split(PARAMETERS_SEPARATOR);

        currentPort = Port.port()
            .withFlags(flagsSplit);
    }

    @Override
    public void onPortParameter(String protocol, String direction, String localRange, String remoteRange, String icmpType) {
        // Direction must be non-null since it is split; the ranges and the ICMP type are set only
        // when non-empty.
        var directions = direction.split(PARAMETERS_SEPARATOR);

        PortParameter.Builder parameter = PortParameter.parameter()
            .adheringToProtocol(protocol)
            .havingDirections(directions);

        if (hasValue(localRange)) {
            parameter.onLocalRange(localRange);
        }

        if (hasValue(remoteRange)) {
            parameter.onRemoteRange(remoteRange);
        }

        if (hasValue(icmpType)) {
            parameter.withIcmpType(icmpType);
        }

        currentPortParameters.add(parameter.get());
    }

    private boolean hasValue(String item) {
        return item != null && !item.isEmpty();
    }

    @Override
    public void onPortEnd(String id) {
        var port = currentPort
            .parametered(currentPortParameters)
            .get();

        currentRule.withPort(port);

        // Clearing keeps this port's parameters from spilling into the next port.
        currentPortParameters.clear();
        currentPort = null;
    }

    @Override
    public void onRuleEnd(String id) {
        var rule = currentRule.get();

        // Rules under NO_LOCATION, or before any section, are built and then dropped.
        if (ruleLocation == ProcessingRuleLocation.APP) {
            currentApp.withRule(rule);
        } else if (ruleLocation == ProcessingRuleLocation.PRE_RULES) {
            firewall.withPreRule(rule);
        }

        currentRule = null;
    }

    @Override
    public void onAppStart(String id, String name, String description, String enabled, String ppath, String simpleRule,
                           String catchAll, String localPortSpec, String remotePortSpec) {
        currentAppEnabled = resolveBoolean(enabled);

        // Disabled or unreferenced apps are not built; onAppEnd repeats the same two checks so it
        // builds nothing for them either.
        if (!currentAppEnabled) {
            return;
        }

        if (!appsToProcess.contains(id)) {
            return;
        }

        ruleLocation = ProcessingRuleLocation.APP;

        appsToProcess.add(id);

        // Parsed only for apps that pass both checks; a non-numeric or null value throws
        // NumberFormatException.
        int simpleRuleInt = Integer.parseInt(simpleRule);
        int catchAllInt = Integer.parseInt(catchAll);

        currentApp = App.app()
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
    public void onAppEnd(String id) {
        // currentAppEnabled holds the value from the latest onAppStart, which relies on app
        // definitions not nesting.
        if (!currentAppEnabled) {
            return;
        }

        if (!appsToProcess.contains(id)) {
            return;
        }

        var app = currentApp.get();

        firewall.withApp(app);

        // After an app, following rules are dropped until a PreRules section or another processed
        // app starts.
        ruleLocation = ProcessingRuleLocation.NO_LOCATION;
    }

    @Override
    public void onAppGroupStart(String id, String name, String enabled) {
        boolean enabledBoolean = resolveBoolean(enabled);

        // While this is true, references inside the group are ignored.
        currentGroupDisabled = !enabledBoolean;
    }

    @Override
    public void onAppGroupEnd(String id) {
        // References after the group are accepted again.
        currentGroupDisabled = false;
    }

    @Override
    public void onAppRef(String id) {
        if (currentGroupDisabled) {
            return;
        }

        appsToProcess.add(id);
    }

    @Override
    public ParsingMode onError(ParsingContext ctx, ErrorReason reason, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);

        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = listener.onMetadataIncident(incident);

        // Only an explicit STOP halts parsing; any other reply, including null, continues.
        if (mode == ReadingMode.STOP) {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }
}
