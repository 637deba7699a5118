/*
 * Gathers the parts of a firewall rule and passes itself to Rule's constructor, which reads the
 * package-visible fields. Unlike AppBuilder, get checks nothing, so unset id, name and port stay
 * null and the three flags default to false.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class RuleBuilder {
    String id;
    String name;
    boolean enabled;
    Port port;
    boolean readonly;
    boolean systemRule;

    Collection<String> actions = new ArrayList<>();
    Collection<Zone> zones = new ArrayList<>();

    /**
     * Package-private, so a rule builder can be created only by code in this package.
     */
    RuleBuilder() {
    }

    public RuleBuilder identified(String id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Rule id");
        this.id = id;
        return this;
    }

    public RuleBuilder named(String name) {
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "Rule name");
        this.name = name;
        return this;
    }

    public RuleBuilder enabled(boolean value) {
        this.enabled = value;
        return this;
    }

    public RuleBuilder withActions(String[] actions) {
        ArgumentAssertion.mustNotBeNullOrEmpty(actions, "Rule actions");
        // Each action goes through withAction, so every element gets the same non-null, non-empty
        // assertion as a single action.
        Arrays.stream(actions).forEach(this::withAction);
        return this;
    }

    public RuleBuilder withAction(String action) {
        ArgumentAssertion.mustNotBeNullOrEmpty(action, "Rule action");
        this.actions.add(action);
        return this;
    }

    public RuleBuilder withZone(Zone zone) {
        ArgumentAssertion.mustNotBeNull(zone, "Rule zone");
        // A zone without a range is dropped without any error, so the zones list can end up
        // shorter than the number of withZone calls.
        if (zone.hasRange()) {
            zones.add(zone);
        }
        return this;
    }

    public RuleBuilder withPort(Port port) {
        ArgumentAssertion.mustNotBeNull(port, "Rule port");
        this.port = port;
        return this;
    }


    public RuleBuilder readOnly(boolean value) {
        this.readonly = value;
        return this;
    }

    public RuleBuilder systemRule(boolean value) {
        this.systemRule = value;
        return this;
    }

    public Rule get() {
        return new Rule(this);
    }
}
