/*
 * Collects the parts of a firewall application entry step by step, then passes itself to App's
 * constructor, which reads the package-visible fields. get first checks that six values are set;
 * the port specs default to empty strings and the rule list may stay empty.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;

import java.util.ArrayList;
import java.util.Collection;

public final class AppBuilder {
    String id;
    String name;
    String description;
    String path;

    /**
     * Boxed so that null can mean not yet set, which checkAllInserted relies on.
     */
    Integer simpleRule;
    Integer catchAll;
    String localPortSpec = "";
    String remotePortSpec = "";

    Collection<Rule> rules = new ArrayList<>();

    public AppBuilder identified(String id) {
        // Only null is asserted here, so an empty id passes, whereas name and path also assert
        // non-empty.
        ArgumentAssertion.mustNotBeNull(id, "App id");
        this.id = id;
        return this;
    }

    public AppBuilder named(String name) {
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "App name");
        this.name = name;
        return this;
    }


    public AppBuilder described(String desc) {
        ArgumentAssertion.mustNotBeNull(desc, "App description");
        this.description = desc;
        return this;
    }

    public AppBuilder path(String path) {
        ArgumentAssertion.mustNotBeNullOrEmpty(path, "App path");
        this.path = path;
        return this;
    }

    public AppBuilder simpleRule(int rule) {
        this.simpleRule = rule;
        return this;
    }

    public AppBuilder catchAll(int value) {
        this.catchAll = value;
        return this;
    }

    public AppBuilder localPortSpec(String spec) {
        // Null becomes an empty string, so both port spec fields always hold a string and get does
        // not check them.
        this.localPortSpec = spec == null ? "" : spec;
        return this;
    }

    public AppBuilder remotePortSpec(String spec) {
        this.remotePortSpec = spec == null ? "" : spec;
        return this;
    }

    public AppBuilder withRule(Rule rule) {
        ArgumentAssertion.mustNotBeNull(rule, "App rule");
        // Rules keep insertion order and duplicates, since they go into an ArrayList.
        this.rules.add(rule);
        return this;
    }

    public AppBuilder withRules(Collection<Rule> rules) {
        ArgumentAssertion.mustNotBeNull(rules, "App rules");
        this.rules.addAll(rules);
        return this;
    }

    public App get() {
        // The check runs before App is created, so a missing required value stops construction.
        checkAllInserted();
        return new App(this);
    }

    private void checkAllInserted() {
        StateAssertion.mustNotBeNull(id, "App id");
        StateAssertion.mustNotBeNull(name, "App name");
        StateAssertion.mustNotBeNull(description, "App description");
        StateAssertion.mustNotBeNull(path, "App path");
        StateAssertion.mustNotBeNull(simpleRule, "App simple rule");
        StateAssertion.mustNotBeNull(catchAll, "App catch all");
    }
}
