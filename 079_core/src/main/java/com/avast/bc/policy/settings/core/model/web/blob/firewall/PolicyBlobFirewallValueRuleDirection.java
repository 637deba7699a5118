/*
 * Four traffic directions, each wrapping the PacketRuleDirection constant of the same name, with
 * null-preserving conversion both ways.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;

import java.util.stream.Stream;

public enum PolicyBlobFirewallValueRuleDirection {
    NONE(PacketRuleDirection.NONE),
    IN(PacketRuleDirection.IN),
    OUT(PacketRuleDirection.OUT),
    BOTH(PacketRuleDirection.BOTH);

    /**
     * Set once per constant in the constructor and never reassigned.
     */
    private PacketRuleDirection packetRuleDirection;

    PolicyBlobFirewallValueRuleDirection(PacketRuleDirection packetRuleDirection) {
        this.packetRuleDirection = packetRuleDirection;
    }

    public PacketRuleDirection packetRuleDirection() {
        return packetRuleDirection;
    }

    public static PolicyBlobFirewallValueRuleDirection fromPacketRuleDirection(PacketRuleDirection direction) {
        if (direction == null) {
            return null;
        }

        // Finds the constant that wraps direction; for example, PacketRuleDirection.IN gives IN,
        // and a PacketRuleDirection not wrapped by any constant gives null.
        return Stream.of(PolicyBlobFirewallValueRuleDirection.values())
                .filter(v -> v.packetRuleDirection().equals(direction))
                .findFirst()
                .orElse(null);
    }

    public static PacketRuleDirection toPacketRuleDirection(PolicyBlobFirewallValueRuleDirection direction) {
        if (direction == null) {
            return null;
        }

        // The scan finds the wrapped constant itself, so the result equals
        // direction.packetRuleDirection(); for example, OUT gives PacketRuleDirection.OUT.
        return Stream.of(PacketRuleDirection.values())
                .filter(v -> direction.packetRuleDirection().equals(v))
                .findFirst()
                .orElse(null);
    }
}
