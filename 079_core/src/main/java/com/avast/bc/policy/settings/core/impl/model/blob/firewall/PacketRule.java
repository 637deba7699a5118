package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.google.common.base.Objects;

/**
 * Contains Firewall rule representation
 */
public class PacketRule implements PresentablePolicyBlob {

    private final int index;
    private final Boolean enabled;
    private final Boolean readOnly;
    private final Boolean logRule;
    private final Boolean isSystemRule;
    private final String associatedProperty;
    private final String name;
    private final String remoteAddrList;
    private final String localAddrList;
    /**
     * Unlike most fields, this one stays mutable after build. It takes part in hashCode and
     * equals, so changing it while the rule sits in a hash-based collection breaks lookup there.
     */
    private String remotePortList;
    private String localPortList;
    private final PacketRuleDirection direction;
    private final Integer protocol;
    private final Integer icmpType;
    private final Integer icmpCode;
    /**
     * Mutable through setReply and part of hashCode and equals. Don't change it while the rule is
     * a key in a HashMap or a member of a HashSet.
     */
    private PacketRuleReply reply;
    private final String guid;
    private final PacketRuleProfile profile;
    private final Boolean fixed;

    /**
     * Constructs new object of PacketRule
     *
     * @param builder the builder holding the values
     */
    public PacketRule(Builder builder) {
        // Takes whatever the builder holds, with no validation, so any boxed field may be null. An
        // index never set through withIndex arrives as 0.
        this.index = builder.index;
        this.enabled = builder.enabled;
        this.readOnly = builder.readOnly;
        this.logRule = builder.logRule;
        this.isSystemRule = builder.isSystemRule;
        this.associatedProperty = builder.associatedProperty;
        this.name = builder.name;
        this.remoteAddrList = builder.remoteAddrList;
        this.localAddrList = builder.localAddrList;
        this.remotePortList = builder.remotePortList;
        this.localPortList = builder.localPortList;
        this.direction = builder.direction;
        this.protocol = builder.protocol;
        this.icmpType = builder.icmpType;
        this.icmpCode = builder.icmpCode;
        this.reply = builder.reply;
        this.guid = builder.guid;
        this.profile = builder.profile;
        this.fixed = builder.fixed;
    }

    /**
     * Returns the index
     *
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the enabled
     *
     * @return the enabled
     */
    public Boolean getEnabled() {
        // Boxed, so the value may be null. Unboxing it in a condition throws NullPointerException
        // when enabled was never set.
        return enabled;
    }

    /**
     * Returns the enabled
     *
     * @return the enabled
     */
    public Boolean isEnabled() {
        // Returns Boolean, not boolean, unlike usual is-getters, so the same null caution applies.
        return enabled;
    }

    /**
     * Returns the readOnly
     *
     * @return the readOnly
     */
    public Boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Returns the readOnly
     *
     * @return the readOnly
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Returns the logRule
     *
     * @return the logRule
     */
    public Boolean getLogRule() {
        return logRule;
    }

    /**
     * Returns the isSystemRule
     *
     * @return the isSystemRule
     */
    public Boolean getSystemRule() {
        return isSystemRule;
    }

    /**
     * Returns the associatedProperty
     *
     * @return the associatedProperty
     */
    public String getAssociatedProperty() {
        return associatedProperty;
    }

    /**
     * Returns the name of the firewall rule
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the remoteAddrList
     *
     * @return the remoteAddrList
     */
    public String getRemoteAddrList() {
        return remoteAddrList;
    }

    /**
     * Obtain the list of local address for which the rules is applied
     * @return List of IP addresses
     */
    public String getLocalAddrList() {
        return localAddrList;
    }

    /**
     * Returns the remotePortList
     *
     * @return the remotePortList
     */
    public String getRemotePortList() {
        return remotePortList;
    }

    /**
     * Returns the localPortList
     *
     * @return the localPortList
     */
    public String getLocalPortList() {
        return localPortList;
    }

    /**
     * Returns the packet rule direction
     *
     * @return the direction
     */
    public PacketRuleDirection getDirection() {
        return direction;
    }

    /**
     * Returns the protocol
     *
     * @return the protocol
     */
    public Integer getProtocol() {
        return protocol;
    }

    /**
     * Returns the icmpType
     *
     * @return the icmpType
     */
    public Integer getIcmpType() {
        return icmpType;
    }

    /**
     * Returns the icmpCode
     *
     * @return the icmpCode
     */
    public Integer getIcmpCode() {
        return icmpCode;
    }

    /**
     * Returns the packet rule reply
     *
     * @return the reply
     */
    public PacketRuleReply getReply() {
        return reply;
    }

    /**
     * Returns the guid
     *
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Returns the packet rule profile
     *
     * @return the profile
     */
    public PacketRuleProfile getProfile() {
        return profile;
    }

    /**
     * Returns the fixed
     *
     * @return the fixed
     */
    public Boolean getFixed() {
        return fixed;
    }

    /**
     * Returns the fixed
     *
     * @return the fixed
     */
    public Boolean isFixed() {
        return fixed;
    }

    /**
     * Set new value of remotePortList
     * @param remotePortList new value that will be set
     */
    public void setRemotePortList(final String remotePortList) {
        this.remotePortList = remotePortList;
    }

    /**
     * Set new value of localPortList
     * @param localPortList new value that will be set
     */
    public void setLocalPortList(final String localPortList) {
        this.localPortList = localPortList;
    }

    /**
     * Set new value of reply
     * @param reply new value that will be set
     */
    public void setReply(PacketRuleReply reply) {
        this.reply = reply;
    }

    /**
     * Finds out if the rule is ingress rule
     * @return True if it is directed inbound only
     */
    public boolean isDirectedIn() {
        // Returns false for BOTH, NONE and a null direction. Use isDirectedInOut to cover BOTH
        // separately.
        return direction == PacketRuleDirection.IN;
    }

    /**
     * Finds out if the rule is egress rule
     * @return True if it is directed outbound only
     */
    public boolean isDirectedOut() {
        return direction == PacketRuleDirection.OUT;
    }

    /**
     * Finds out if the rule is both ingress and egress
     * @return True if it is directed both out and in
     */
    public boolean isDirectedInOut() {
        // When direction is null or NONE, all three isDirected checks return false.
        return direction == PacketRuleDirection.BOTH;
    }

    /**
     * Obtain if this rule has defined remote port
     * @return True if remote port list has some value
     */
    /**
     * Whether the other rule is the same kind of rule: the same system, read-only and fixed flags
     * and the same associated property.
     *
     * @param other the rule to compare with
     * @return true if both rules are of the same kind
     */
    public boolean isSameRuleType(PacketRule other) {
        return Objects.equal(isSystemRule, other.isSystemRule)
                && Objects.equal(readOnly, other.readOnly)
                && Objects.equal(fixed, other.fixed)
                && Objects.equal(associatedProperty, other.associatedProperty);
    }

    /**
     * Whether the other rule matches the same traffic: the same addresses, ports, direction,
     * protocol, ICMP type and code, and network profile.
     *
     * @param other the rule to compare with
     * @return true if both rules match the same packets
     */
    public boolean matchingAttributesEquals(PacketRule other) {
        return Objects.equal(remoteAddrList, other.remoteAddrList)
                && Objects.equal(localAddrList, other.localAddrList)
                && Objects.equal(remotePortList, other.remotePortList)
                && Objects.equal(localPortList, other.localPortList)
                && Objects.equal(direction, other.direction)
                && Objects.equal(protocol, other.protocol)
                && Objects.equal(icmpType, other.icmpType)
                && Objects.equal(icmpCode, other.icmpCode)
                && Objects.equal(profile, other.profile);
    }

    public boolean hasDefinedRemotePort(){
        // An empty string counts as undefined, the same as null. A blank string like " " still
        // counts as defined.
        return remotePortList != null && !remotePortList.isEmpty();
    }

    /**
     * Obtain if has defined local ports
     * @return True if local port list has some value
     */
    public boolean hasDefinedLocalPort(){
        // Same rule as hasDefinedRemotePort: null or "" means no local port.
        return localPortList != null && !localPortList.isEmpty();
    }

    /**
     * Prints every field, including nulls. Keep this list in step with the fields when adding one.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("index", index)
                .add("enabled", enabled)
                .add("readOnly", readOnly)
                .add("logRule", logRule)
                .add("isSystemRule", isSystemRule)
                .add("associatedProperty", associatedProperty)
                .add("name", name)
                .add("remoteAddrList", remoteAddrList)
                .add("localAddrList", localAddrList)
                .add("remotePortList", remotePortList)
                .add("localPortList", localPortList)
                .add("direction", direction)
                .add("protocol", protocol)
                .add("icmpType", icmpType)
                .add("icmpCode", icmpCode)
                .add("reply", reply)
                .add("guid", guid)
                .add("profile", profile)
                .add("fixed", fixed)
                .toString();
    }

    /**
     * Must hash the same fields that equals compares. A field added to the class also belongs in
     * the constructor, the builder copy constructor, toString, hashCode and equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
                index,
                enabled,
                readOnly,
                logRule,
                isSystemRule,
                associatedProperty,
                name,
                remoteAddrList,
                localAddrList,
                remotePortList,
                localPortList,
                direction,
                protocol,
                icmpType,
                icmpCode,
                reply,
                guid,
                profile,
                fixed);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain PacketRule,
        // even with identical field values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PacketRule other = (PacketRule) obj;
        // The int index is autoboxed here. The other fields compare null-safely, so two nulls
        // count as equal.
        return Objects.equal(index, other.index) &&
                Objects.equal(enabled, other.enabled) &&
                Objects.equal(readOnly, other.readOnly) &&
                Objects.equal(logRule, other.logRule) &&
                Objects.equal(isSystemRule, other.isSystemRule) &&
                Objects.equal(associatedProperty, other.associatedProperty) &&
                Objects.equal(name, other.name) &&
                Objects.equal(remoteAddrList, other.remoteAddrList) &&
                Objects.equal(localAddrList, other.localAddrList) &&
                Objects.equal(remotePortList, other.remotePortList) &&
                Objects.equal(localPortList, other.localPortList) &&
                Objects.equal(direction, other.direction) &&
                Objects.equal(protocol, other.protocol) &&
                Objects.equal(icmpType, other.icmpType) &&
                Objects.equal(icmpCode, other.icmpCode) &&
                Objects.equal(reply, other.reply) &&
                Objects.equal(guid, other.guid) &&
                Objects.equal(profile, other.profile) &&
                Objects.equal(fixed, other.fixed);
    }

    /**
     * Returns a new builder
     *
     * @return new builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns a new builder from an existing model
     *
     * @param packetRule the existing model
     * @return new builder
     */
    public static Builder newBuilder(PacketRule packetRule) {
        // Throws NullPointerException for a null packetRule, because the builder reads its fields
        // directly.
        return new Builder(packetRule);
    }

    /**
     * The builder of the PacketRule
     */
    public static class Builder {
        /**
         * Defaults to 0, and every other builder field to null, until its with method is called.
         */
        private int index;
        private Boolean enabled;
        private Boolean readOnly;
        private Boolean logRule;
        private Boolean isSystemRule;
        private String associatedProperty;
        private String name;
        private String remoteAddrList;
        private String localAddrList;
        private String remotePortList;
        private String localPortList;
        private PacketRuleDirection direction;
        private Integer protocol;
        private Integer icmpType;
        private Integer icmpCode;
        private PacketRuleReply reply;
        private String guid;
        private PacketRuleProfile profile;
        private Boolean fixed;

        /**
         * Constructs new instance of builder
         */
        public Builder() {
        }

        /**
         * Constructs new instance of builder from already built object
         *
         * @param packetRule the already built object from which this new builder will start
         */
        public Builder(PacketRule packetRule) {
            // Copies field references. Later with calls on this builder leave the source rule
            // unchanged.
            this.index = packetRule.index;
            this.enabled = packetRule.enabled;
            this.readOnly = packetRule.readOnly;
            this.logRule = packetRule.logRule;
            this.isSystemRule = packetRule.isSystemRule;
            this.associatedProperty = packetRule.associatedProperty;
            this.name = packetRule.name;
            this.remoteAddrList = packetRule.remoteAddrList;
            this.localAddrList = packetRule.localAddrList;
            this.remotePortList = packetRule.remotePortList;
            this.localPortList = packetRule.localPortList;
            this.direction = packetRule.direction;
            this.protocol = packetRule.protocol;
            this.icmpType = packetRule.icmpType;
            this.icmpCode = packetRule.icmpCode;
            this.reply = packetRule.reply;
            this.guid = packetRule.guid;
            this.profile = packetRule.profile;
            this.fixed = packetRule.fixed;
        }

        /**
         * Sets the index
         *
         * @param index the index
         * @return current builder
         */
        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Sets the enabled
         *
         * @param enabled the enabled
         * @return current builder
         */
        public Builder withEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Sets the readOnly
         *
         * @param readOnly the readOnly
         * @return current builder
         */
        public Builder withReadOnly(Boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        /**
         * Sets the logRule
         *
         * @param logRule the logRule
         * @return current builder
         */
        public Builder withLogRule(Boolean logRule) {
            this.logRule = logRule;
            return this;
        }

        /**
         * Sets the isSystemRule
         *
         * @param isSystemRule the isSystemRule
         * @return current builder
         */
        public Builder withIsSystemRule(Boolean isSystemRule) {
            this.isSystemRule = isSystemRule;
            return this;
        }

        /**
         * Sets the associatedProperty
         *
         * @param associatedProperty the associatedProperty
         * @return current builder
         */
        public Builder withAssociatedProperty(String associatedProperty) {
            this.associatedProperty = associatedProperty;
            return this;
        }

        /**
         * Sets the name of the firewall rule
         *
         * @param name the name
         * @return current builder
         */
        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the remoteAddrList
         *
         * @param remoteAddrList the remoteAddrList
         * @return current builder
         */
        public Builder withRemoteAddrList(String remoteAddrList) {
            this.remoteAddrList = remoteAddrList;
            return this;
        }

        /**
         * Sets the localAddrList
         *
         * @param localAddrList the localAddrList
         * @return current builder
         */
        public Builder withLocalAddrList(String localAddrList) {
            this.localAddrList = localAddrList;
            return this;
        }

        /**
         * Sets the remotePortList
         *
         * @param remotePortList the remotePortList
         * @return current builder
         */
        public Builder withRemotePortList(String remotePortList) {
            this.remotePortList = remotePortList;
            return this;
        }

        /**
         * Sets the localPortList
         *
         * @param localPortList the localPortList
         * @return current builder
         */
        public Builder withLocalPortList(String localPortList) {
            this.localPortList = localPortList;
            return this;
        }

        /**
         * Sets the packet rule direction
         *
         * @param direction the direction
         * @return current builder
         */
        public Builder withDirection(PacketRuleDirection direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Sets the protocol
         *
         * @param protocol the protocol
         * @return current builder
         */
        public Builder withProtocol(Integer protocol) {
            this.protocol = protocol;
            return this;
        }

        /**
         * Sets the icmpType
         *
         * @param icmpType the icmpType
         * @return current builder
         */
        public Builder withIcmpType(Integer icmpType) {
            this.icmpType = icmpType;
            return this;
        }

        /**
         * Sets the icmpCode
         *
         * @param icmpCode the icmpCode
         * @return current builder
         */
        public Builder withIcmpCode(Integer icmpCode) {
            this.icmpCode = icmpCode;
            return this;
        }

        /**
         * Sets the packet rule reply
         *
         * @param reply the reply
         * @return current builder
         */
        public Builder withReply(PacketRuleReply reply) {
            this.reply = reply;
            return this;
        }

        /**
         * Sets the guid
         *
         * @param guid the guid
         * @return current builder
         */
        public Builder withGuid(String guid) {
            this.guid = guid;
            return this;
        }

        /**
         * Sets the packet rule profile
         *
         * @param profile the profile
         * @return current builder
         */
        public Builder withProfile(PacketRuleProfile profile) {
            this.profile = profile;
            return this;
        }

        /**
         * Sets the fixed
         *
         * @param fixed the fixed
         * @return current builder
         */
        public Builder withFixed(Boolean fixed) {
            this.fixed = fixed;
            return this;
        }

        /**
         * Builds a PacketRule
         *
         * @return a PacketRule
         */
        public PacketRule build() {
            // Can be called repeatedly. Each call yields a separate PacketRule from the builder's
            // current values.
            return new PacketRule(this);
        }
    }
}
