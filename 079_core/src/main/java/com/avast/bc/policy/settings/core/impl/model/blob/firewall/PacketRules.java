package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Holding the set of packet rules
 */
public class PacketRules implements SerializablePolicyBlob {

    /**
     * Null when built without withPacketRules or emptyList. Not final, so setPacketRules can
     * replace it later.
     */
    private List<PacketRule> packetRules;

    /**
     * Obtain new object of PacketRules with set empty list of packet rules
     * @return A new object of PacketRules
     */
    public static PacketRules emptyList(){
        // Each call creates a new ArrayList, so separate results never share a list.
        return newBuilder().emptyList().build();
    }

    private PacketRules(Builder builder) {
        // Keeps the builder's list reference without copying. Changes made through the caller's
        // list show up here.
        this.packetRules = builder.packetRules;
    }

    /**
     * Obtain if list of packet rules is not empty list or null
     * @return True if has some value, false otherwise
     */
    public boolean hasSomePacketRules(){
        // Treats null and an empty list alike, so callers don't need a separate null check.
        return  packetRules != null && !packetRules.isEmpty();
    }

    /**
     * Obtain packet rules count
     * @return Number of packet rules defined (>= 0), or 0 if the list is not set
     */
    public int packetRulesCount(){
        // Returns 0 instead of throwing when the list is null.
        return hasSomePacketRules() ? packetRules.size() : 0;
    }

    /**
     * Obtain the list of packet rules
     * @return Obtain the list of packet rules
     */
    public List<PacketRule> getPacketRules(){
        // May return null. Otherwise it returns the live internal list, so changes to it alter
        // this object, including its hashCode.
        return packetRules;
    }

    /**
     * Obtain the first packet rule with the given guid
     * @param guid Guid of the rule
     * @return The rule, or empty if no rule (or no list) has that guid
     */
    public Optional<PacketRule> getRule(String guid) {
        if (packetRules == null) {
            return Optional.empty();
        }
        return packetRules.stream().filter(rule -> rule != null && guid.equals(rule.getGuid())).findFirst();
    }

    /**
     * Set list of packet rules
     * @param packetRules List of packet rules that will be set
     */
    public void setPacketRules(List<PacketRule> packetRules){
        this.packetRules = packetRules;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("packetRules", packetRules)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                packetRules);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final PacketRules other = (PacketRules) obj;
        // Delegates to List.equals, so rule order matters. A null list never equals an empty one.
        return Objects.equal(packetRules, other.packetRules);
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
     * @param packetRules the existing model
     * @return new builder
     */
    public static Builder newBuilder(PacketRules packetRules) {
        return new Builder(packetRules);
    }

    /**
     * The builder of the PacketRules
     */
    public static class Builder {
        private List<PacketRule> packetRules;

        /**
         * Constructs new instance of builder
         */
        public Builder() {
        }

        /**
         * Constructs new instance of builder from already built object
         *
         * @param packetRules the already built object from which this new builder will start
         */
        public Builder(PacketRules packetRules) {
            // Shares the same list object with the source. Modifying that list afterwards affects
            // both the source and any result of build.
            this.packetRules = packetRules.packetRules;
        }

        /**
         * Sets the list of Packet rules
         * @param packetRules List of packet rules
         * @return This builder
         */
        public Builder withPacketRules(List<PacketRule> packetRules) {
            this.packetRules = packetRules;
            return this;
        }

        /**
         * This will set just the empty list of packet rules
         * @return This builder
         */
        public Builder emptyList() {
            // Replaces any list given earlier through withPacketRules. Whichever of the two is
            // called last wins.
            this.packetRules = new ArrayList<>();
            return this;
        }

        /**
         * Builds a PacketRules object
         *
         * @return a PacketRules
         */
        public PacketRules build() {
            return new PacketRules(this);
        }
    }
}
