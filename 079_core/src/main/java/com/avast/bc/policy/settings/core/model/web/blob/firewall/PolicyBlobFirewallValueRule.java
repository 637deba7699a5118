/*
 * Immutable firewall packet rule holding an index, enabled and read-only flags, a name, a remote
 * address list and remote and local port lists as strings, a direction, a protocol, an ICMP type,
 * a reply, a profile and a fixed flag. Values come from the no-arg constructor with fixed defaults
 * or from the Builder, whose copy form lets a caller derive a changed rule from an existing one.
 * equals and hashCode cover the same thirteen fields, so equal rules hash alike, and toString
 * prints them all.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.google.common.base.Objects;

public class PolicyBlobFirewallValueRule extends PolicyBlobFirewallValue {

    public static final String model = "firewall_rule";

    /**
     * Primitive int, so it is 0 rather than null when never set, unlike the boxed fields below.
     */
    private final int index;

    /**
     * Boxed and nullable: a rule built without withEnabled holds null, and unboxing getEnabled()
     * into a boolean would then throw NullPointerException.
     */
    private final Boolean enabled;

    private final Boolean readOnly;

    private final String name;

    /**
     * The address and port lists are kept as single strings, with no parsing or format check in
     * this class.
     */
    private final String remoteAddrList;

    private final String remotePortList;

    private final String localPortList;

    private final PolicyBlobFirewallValueRuleDirection direction;

    /**
     * No range check is made on protocol or icmpType; any Integer, or null, is kept.
     */
    private final Integer protocol;

    private final Integer icmpType;

    private final PolicyBlobFirewallValueRuleReply reply;

    private final PolicyBlobFirewallValueRuleProfile profile;

    private final Boolean fixed;

    /**
     * These defaults leave no field null, whereas build() on a fresh Builder leaves every field
     * except index null.
     */
    public PolicyBlobFirewallValueRule() {
        this.index = 0;
        this.enabled = true;
        this.readOnly = false;
        this.name = "";
        this.remoteAddrList = "";
        this.remotePortList = "";
        this.localPortList = "";
        this.direction = PolicyBlobFirewallValueRuleDirection.BOTH;
        this.protocol = 6;
        this.icmpType = 0;
        this.reply = PolicyBlobFirewallValueRuleReply.ALLOW;
        this.profile = PolicyBlobFirewallValueRuleProfile.ALL;
        this.fixed = false;
    }

    /**
     * Takes the builder fields as they are, with no validation or defaulting; the shared String,
     * boxed and enum references are immutable types.
     */
    public PolicyBlobFirewallValueRule(Builder builder) {
        this.index = builder.index;
        this.enabled = builder.enabled;
        this.readOnly = builder.readOnly;
        this.name = builder.name;
        this.remoteAddrList = builder.remoteAddrList;
        this.remotePortList = builder.remotePortList;
        this.localPortList = builder.localPortList;
        this.direction = builder.direction;
        this.protocol = builder.protocol;
        this.icmpType = builder.icmpType;
        this.reply = builder.reply;
        this.profile = builder.profile;
        this.fixed = builder.fixed;
    }

    public int getIndex() {
        return index;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public String getName() {
        return name;
    }

    public String getRemoteAddrList() {
        return remoteAddrList;
    }

    public String getRemotePortList() {
        return remotePortList;
    }

    public String getLocalPortList() {
        return localPortList;
    }

    public PolicyBlobFirewallValueRuleDirection getDirection() {
        return direction;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public Integer getIcmpType() {
        return icmpType;
    }

    public PolicyBlobFirewallValueRuleReply getReply() {
        return reply;
    }

    public PolicyBlobFirewallValueRuleProfile getProfile() {
        return profile;
    }

    public Boolean getFixed() {
        return fixed;
    }

    /**
     * The getClass comparison means other PolicyBlobFirewallValue subclasses are never equal to a
     * rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PolicyBlobFirewallValueRule that = (PolicyBlobFirewallValueRule) o;
        // The enum fields are compared with ==, which is exact for enum constants and also treats
        // two nulls as equal; the boxed fields go through the null-safe Objects.equal.
        return index == that.index
                && Objects.equal(enabled, that.enabled)
                && Objects.equal(readOnly, that.readOnly)
                && Objects.equal(name, that.name)
                && Objects.equal(remoteAddrList, that.remoteAddrList)
                && Objects.equal(remotePortList, that.remotePortList)
                && Objects.equal(localPortList, that.localPortList)
                && direction == that.direction
                && Objects.equal(protocol, that.protocol)
                && Objects.equal(icmpType, that.icmpType)
                && reply == that.reply
                && profile == that.profile
                && Objects.equal(fixed, that.fixed);
    }

    /**
     * Hashes the same thirteen fields that equals compares; adding a field to one means adding it
     * to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
                index,
                enabled,
                readOnly,
                name,
                remoteAddrList,
                remotePortList,
                localPortList,
                direction,
                protocol,
                icmpType,
                reply,
                profile,
                fixed);
    }

    /**
     * Prints through Guava's toStringHelper as PolicyBlobFirewallValueRule{index=..., enabled=...,
     * ...} in field order.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("index", index)
                .add("enabled", enabled)
                .add("readOnly", readOnly)
                .add("name", name)
                .add("remoteAddrList", remoteAddrList)
                .add("remotePortList", remotePortList)
                .add("localPortList", localPortList)
                .add("direction", direction)
                .add("protocol", protocol)
                .add("icmpType", icmpType)
                .add("reply", reply)
                .add("profile", profile)
                .add("fixed", fixed)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts a builder preloaded with every field of other; for example,
     * newBuilder(rule).withEnabled(false).build() gives a disabled copy that is otherwise equal to
     * rule.
     */
    public static Builder newBuilder(PolicyBlobFirewallValueRule other) {
        return new Builder(other);
    }

    /**
     * Mutable staging area for a rule; each with-method overwrites one field and returns this
     * builder, so the last call for a field wins.
     */
    public static class Builder {

        private int index;

        private Boolean enabled;

        private Boolean readOnly;

        private String name;

        private String remoteAddrList;

        private String remotePortList;

        private String localPortList;

        private PolicyBlobFirewallValueRuleDirection direction;

        private Integer protocol;

        private Integer icmpType;

        private PolicyBlobFirewallValueRuleReply reply;

        private PolicyBlobFirewallValueRuleProfile profile;

        private Boolean fixed;

        public Builder() {}

        /**
         * Copies all thirteen fields, so build() right after this returns a rule equal to other.
         */
        public Builder(PolicyBlobFirewallValueRule other) {
            this.index = other.index;
            this.enabled = other.enabled;
            this.readOnly = other.readOnly;
            this.name = other.name;
            this.remoteAddrList = other.remoteAddrList;
            this.remotePortList = other.remotePortList;
            this.localPortList = other.localPortList;
            this.direction = other.direction;
            this.protocol = other.protocol;
            this.icmpType = other.icmpType;
            this.reply = other.reply;
            this.profile = other.profile;
            this.fixed = other.fixed;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withReadOnly(Boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withRemoteAddrList(String remoteAddrList) {
            this.remoteAddrList = remoteAddrList;
            return this;
        }

        public Builder withRemotePortList(String remotePortList) {
            this.remotePortList = remotePortList;
            return this;
        }

        public Builder withLocalPortList(String localPortList) {
            this.localPortList = localPortList;
            return this;
        }

        public Builder withDirection(PolicyBlobFirewallValueRuleDirection direction) {
            this.direction = direction;
            return this;
        }

        public Builder withProtocol(Integer protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder withIcmpType(Integer icmpType) {
            this.icmpType = icmpType;
            return this;
        }

        public Builder withReply(PolicyBlobFirewallValueRuleReply reply) {
            this.reply = reply;
            return this;
        }

        public Builder withProfile(PolicyBlobFirewallValueRuleProfile profile) {
            this.profile = profile;
            return this;
        }

        public Builder withFixed(Boolean fixed) {
            this.fixed = fixed;
            return this;
        }

        /**
         * Creates a new rule on every call; the builder can keep being changed and built again
         * without affecting rules already built.
         */
        public PolicyBlobFirewallValueRule build() {
            return new PolicyBlobFirewallValueRule(this);
        }
    }
}
