/*
 * Wraps another PolicyImporter and, when a firewall is given, adds extra apps and pre-rules read
 * from a classpath YAML file before delegating. The file is read and parsed again on every call
 * that has a firewall. Its top-level keys apps and rules hold lists of maps, each of which becomes
 * an App or a Rule. Requests without a firewall pass through unchanged, so no firewall is created
 * for them.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.policy.settings.model.firewall.App;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.settings.model.firewall.Rule;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

/**
 * Expect the policy_firewall_app_and_rules_decorator.yml in the classpath, which manages apps and rules to decorate.
 *
 */
public final class ServiceFirewallRulesAddingPolicyImporterDecorator implements PolicyImporter {

    /**
     * Resolved through this class's class loader on every decorated import.
     */
    private static final String POLICY_FIREWALL_APP_DECORATOR = "policy_firewall_app_and_rules_decorator.yml";
    private static final String POLICY_FIREWALL_FILE_APP_LIST = "apps";
    private static final String POLICY_FIREWALL_FILE_RULE_LIST = "rules";

    /**
     * Keys read from each entry under apps. simpleRule and catchAll must be integers that are
     * present, while a missing string key just yields null.
     */
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_ID = "id";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_NAME = "name";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_DESC = "desc";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_PATH = "path";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_SIMPLE_RULE = "simpleRule";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_CATCH_ALL = "catchAll";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_LOCAL_PORT = "localPort";
    private static final String POLICY_FIREWALL_APP_DESCRIPTOR_REMOTE_PORT = "remotePort";

    private final PolicyImporter decorated;

    public ServiceFirewallRulesAddingPolicyImporterDecorator(PolicyImporter decorated) {
        this.decorated = decorated;
    }

    @Override
    public PolicyImportResult importSetting(ByteString companyId, String settingName, Collection<PolicyValue> settings, Firewall firewall) {
        if (firewall == null) {
            return decorated.importSetting(companyId, settingName, settings, firewall);
        }

        final Map<String, List<Map<String, Object>>> repository;
        // try-with-resources closes the stream after parsing. The IOException caught here can only
        // come from closing, and it is rethrown unchecked.
        try (final var input = input(POLICY_FIREWALL_APP_DECORATOR)) {
            repository = load(input);
        } catch (IOException exc) {
            throw new UncheckedIOException(exc);
        }

        // A missing top-level key gives an empty list, so a file with only apps adds no rules, and
        // the other way round.
        final var apps = apps(values(repository, POLICY_FIREWALL_FILE_APP_LIST));
        final var rules = rules(values(repository, POLICY_FIREWALL_FILE_RULE_LIST));

        Firewall decoratedFirewall = firewall;

        // Apps are applied first and pre-rules are then applied to that result, so both additions
        // reach the firewall passed on.
        if (apps != null && apps.isEmpty() == false) {
            decoratedFirewall = decoratedFirewall.modify()
                    .withApps(apps)
                    .get();
        }

        // Every entry under rules adds one rule built by rule(), so the number of pre-rules equals
        // the number of list entries.
        if (rules != null && rules.isEmpty() == false) {
            decoratedFirewall = decoratedFirewall.modify()
                    .withPreRules(rules)
                    .get();
        }

        // Settings and name pass through untouched. A delegate that keys reuse on the firewall,
        // such as DefaultPolicyImporter, therefore matches on the decorated firewall, not the
        // original.
        return decorated.importSetting(companyId, settingName, settings, decoratedFirewall);
    }

    private Collection<App> apps(List<Map<String, Object>> values) {
        // Covers a key that is present in the YAML with a null value.
        if (values == null)
            return Collections.emptyList();

        return values.stream()
                .map(this::app)
                .collect(Collectors.toList());
    }

    private App app(Map<String, Object> values) {
        String id;
        String name;
        String desc;
        String path;
        int simpleRule;
        int catchAll;
        String localPort;
        String remotePort;

        // A value of the wrong type fails its cast, and a missing simpleRule or catchAll fails on
        // unboxing. Either way the error surfaces as this RuntimeException without the original
        // cause.
        try {
            id = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_ID);
            name = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_NAME);
            desc = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_DESC);
            path = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_PATH);
            simpleRule = (Integer) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_SIMPLE_RULE);
            catchAll = (Integer) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_CATCH_ALL);
            localPort = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_LOCAL_PORT);
            remotePort = (String) values.get(POLICY_FIREWALL_APP_DESCRIPTOR_REMOTE_PORT);
        } catch (Exception exc) {
            throw new RuntimeException("Invalid format of firewall decorating app.");
        }

        // The port specs stay exactly as the strings read from the file.
        return App.app()
                .identified(id)
                .named(name)
                .described(desc)
                .path(path)
                .localPortSpec(localPort)
                .remotePortSpec(remotePort)
                .simpleRule(simpleRule)
                .catchAll(catchAll)
                .get();
    }

    private Rule rule(Map<String, Object> values) {
        // the descriptor values are not read; every entry yields an empty rule
        return Rule.rule().get();
    }

    private Collection<Rule> rules(List<Map<String, Object>> values) {
        if (values == null)
            return Collections.emptyList();

        return values.stream()
                .map(this::rule)
                .collect(Collectors.toList());
    }

    private List<Map<String, Object>> values(Map<String, List<Map<String, Object>>> repository, String list) {
        // A null repository, which SnakeYAML returns for an empty document, reaches this assertion
        // before any key is read.
        ArgumentAssertion.mustNotBeNull(repository, "Repository");

        // A missing key yields an empty list rather than null, which apps() and rules() then map
        // to no entries.
        if (repository.containsKey(list) == false)
            return Collections.emptyList();

        return repository.get(list);
    }

    private InputStream input(String classpathName) {
        // ClassLoader.getResourceAsStream returns null when the file is not on the classpath.
        return getClass().getClassLoader().getResourceAsStream(classpathName);
    }

    private Map<String, List<Map<String, Object>>> load(InputStream input) {
        final var yaml = new Yaml();
        // Unchecked cast: the YAML's actual shape is only tested later, when app() casts each
        // entry field by field.
        final var map = (Map<String, List<Map<String, Object>>>) yaml.load(input);

        return map;
    }
}
