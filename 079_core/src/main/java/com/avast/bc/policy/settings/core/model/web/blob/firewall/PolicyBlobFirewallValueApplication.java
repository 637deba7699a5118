/*
 * Immutable firewall application entry holding an index, name, path, process, a simple rule and an
 * optional catch-all action. Instances come either from the no-arg constructor, which fills fixed
 * defaults, or from the Builder. newBuilder(other) copies every field, so a caller can change one
 * field and build a new value. equals, hashCode and toString all use the same six fields, so equal
 * values hash alike.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.Objects;

public class PolicyBlobFirewallValueApplication extends PolicyBlobFirewallValue {

    public static final String model = "firewall_application";

    private final int index;

    private final String name;

    private final String path;

    private final String process;

    private final PolicyBlobFirewallValueApplicationSimpleRule simpleRule;

    private final PolicyBlobFirewallValueApplicationCatchAll catchAll;

    /**
     * These defaults differ from an empty Builder: build() with no setters gives null name, path,
     * process and simpleRule, not empty strings and INET.
     */
    public PolicyBlobFirewallValueApplication() {
        this.index = 0;
        this.name = "";
        this.path = "";
        this.process = "";
        this.simpleRule = PolicyBlobFirewallValueApplicationSimpleRule.INET;
        this.catchAll = null;
    }

    /**
     * Copies the builder fields without checks, so any field left unset on the builder stays 0 or
     * null here.
     */
    public PolicyBlobFirewallValueApplication(Builder builder) {
        this.index = builder.index;
        this.name = builder.name;
        this.path = builder.path;
        this.process = builder.process;
        this.simpleRule = builder.simpleRule;
        this.catchAll = builder.catchAll;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getProcess() {
        return process;
    }

    public PolicyBlobFirewallValueApplicationSimpleRule getSimpleRule() {
        return simpleRule;
    }

    /**
     * With Jackson serialization the catchAll property is left out entirely when it is null, which
     * the no-arg constructor always produces.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PolicyBlobFirewallValueApplicationCatchAll getCatchAll() {
        return catchAll;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                index,
                name,
                path,
                process,
                simpleRule,
                catchAll);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The getClass comparison keeps instances of other PolicyBlobFirewallValue subclasses, or
        // of subclasses of this one, from ever being equal.
        if (obj == null || getClass() != obj.getClass())
            return false;

        PolicyBlobFirewallValueApplication other = (PolicyBlobFirewallValueApplication) obj;

        return Objects.equal(index, other.index)
                && Objects.equal(name, other.name)
                && Objects.equal(path, other.path)
                && Objects.equal(process, other.process)
                && Objects.equal(simpleRule, other.simpleRule)
                && Objects.equal(catchAll, other.catchAll);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("index", index)
                .add("name", name)
                .add("path", path)
                .add("process", process)
                .add("simpleRule", simpleRule)
                .add("catchAll", catchAll)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Example: newBuilder(app).withIndex(3).build() returns a new value equal to app except for
     * index 3; app itself is not changed.
     */
    public static Builder newBuilder(PolicyBlobFirewallValueApplication other) {
        return new Builder(other);
    }

    /**
     * Mutable and not tied to any instance. Each setter overwrites its field and returns the same
     * builder for chaining. build() can be called more than once, producing separate but equal
     * objects when nothing changed in between.
     */
    public static class Builder {

        private int index;

        private String name;

        private String path;

        private String process;

        private PolicyBlobFirewallValueApplicationSimpleRule simpleRule;

        private PolicyBlobFirewallValueApplicationCatchAll catchAll;

        public Builder() {}

        public Builder(PolicyBlobFirewallValueApplication other) {
            this.index = other.index;
            this.name = other.name;
            this.path = other.path;
            this.process = other.process;
            this.simpleRule = other.simpleRule;
            this.catchAll = other.catchAll;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withProcess(String process) {
            this.process = process;
            return this;
        }

        public Builder withSimpleRule(PolicyBlobFirewallValueApplicationSimpleRule simpleRule) {
            this.simpleRule = simpleRule;
            return this;
        }

        public Builder withCatchAll(PolicyBlobFirewallValueApplicationCatchAll catchAll) {
            this.catchAll = catchAll;
            return this;
        }

        public PolicyBlobFirewallValueApplication build() {
            return new PolicyBlobFirewallValueApplication(this);
        }
    }
}
