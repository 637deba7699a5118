/*
 * Firewall value holding a list of pre-rules and a list of applications, created through
 * Builder.get and changed only by taking a new Builder from modify. Equality treats both lists as
 * sets, so order and repeated entries do not matter, and hashCode hashes HashSets so it agrees
 * with that.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public final class Firewall {
    private final Collection<Rule> preRules;
    private final Collection<App> apps;

    public static Builder firewall() {
        return new Builder();
    }

    Firewall(Builder builder) {
        this.preRules = builder.preRules;
        this.apps = builder.apps;
    }

    /**
     * rules() exposes the pre-rules; rulesCount counts list entries, so a duplicate is counted
     * each time.
     */
    public Iterable<Rule> rules() {
        return this.preRules;
    }

    public Iterable<App> apps() {
        return this.apps;
    }

    public int rulesCount() {
        return this.preRules.size();
    }

    public int appCount() {
        return this.apps.size();
    }

    /**
     * The builder starts with copies of this instance's collections, so anything added through it
     * leaves this Firewall unchanged.
     */
    public Builder modify() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Firewall[" + preRules + ",app=" + apps + "]";
    }

    /**
     * Naive implementation of equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (!getClass().equals(obj.getClass())) {
            return false;
        }

        // Containment is checked both ways for each list; for example pre-rules [a, a, b] and [b,
        // a] compare equal because every element of each occurs in the other.
        Firewall that = (Firewall) obj;

        // pre rules
        boolean myPreRulesInHisRules = this.preRules.stream().allMatch(that.preRules::contains);
        if (!myPreRulesInHisRules) {
            return false;
        }
        boolean hisPreRulesInMyRules = that.preRules.stream().allMatch(this.preRules::contains);
        if (!hisPreRulesInMyRules) {
            return false;
        }

        // apps
        boolean myAppsInHisApps = this.apps.stream().allMatch(that.apps::contains);
        if (!myAppsInHisApps) {
            return false;
        }
        boolean hisAppsInMyApps = that.apps.stream().allMatch(this.apps::contains);
        if (!hisAppsInMyApps) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // A HashSet drops order and duplicates, so the two firewalls in the equals example above
        // also hash alike.
        result = result * 37 + new HashSet<>(this.preRules).hashCode();
        result = result * 37 + new HashSet<>(this.apps).hashCode();

        return result;
    }

    public static final class Builder {
        final Collection<Rule> preRules;
        final Collection<App> apps;

        Builder(Firewall firewall) {
            // New ArrayLists keep the source's order and duplicates.
            this.preRules = new ArrayList<>(firewall.preRules);
            this.apps = new ArrayList<>(firewall.apps);
        }

        Builder() {
            this.preRules = new ArrayList<>();
            this.apps = new ArrayList<>();
        }

        public Builder withPreRule(Rule rule) {
            // Single additions assert on the element, while withPreRules and withApps assert only
            // on the collection passed in.
            ArgumentAssertion.mustNotBeNull(rule, "Pre rule");
            preRules.add(rule);
            return this;
        }

        public Builder withPreRules(Collection<Rule> rules) {
            ArgumentAssertion.mustNotBeNull(rules, "Pre rules");
            preRules.addAll(rules);
            return this;
        }

        public Builder withApp(App app) {
            ArgumentAssertion.mustNotBeNull(app, "App");
            apps.add(app);
            return this;
        }

        public Builder withApps(Collection<App> apps) {
            ArgumentAssertion.mustNotBeNull(apps, "Apps");
            this.apps.addAll(apps);
            return this;
        }

        public Firewall get() {
            // Each get passes the builder's current lists to a new Firewall.
            return new Firewall(this);
        }
    }
}
