/*
 * Three rule profiles, each wrapping one PacketRuleProfile constant, with null-preserving
 * conversion both ways.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;

import java.util.stream.Stream;

public enum PolicyBlobFirewallValueRuleProfile {
    ALL(PacketRuleProfile.ALL_PROFILES),
    PRIVATE(PacketRuleProfile.PRIVATE_PROFILE),
    PUBLIC(PacketRuleProfile.PUBLIC_PROFILE);

    /**
     * Assigned only in the constructor, once per constant.
     */
    private PacketRuleProfile packetRuleProfile;

    PolicyBlobFirewallValueRuleProfile(PacketRuleProfile packetRuleProfile) {
        this.packetRuleProfile = packetRuleProfile;
    }

    public PacketRuleProfile packetRuleProfile() {
        return packetRuleProfile;
    }

    public static PolicyBlobFirewallValueRuleProfile fromPacketRuleProfile(PacketRuleProfile profile) {
        if (profile == null) {
            return null;
        }

        // Matches on the wrapped value, not on names, so PacketRuleProfile.PRIVATE_PROFILE gives
        // PRIVATE; any PacketRuleProfile that no constant wraps gives null.
        return Stream.of(PolicyBlobFirewallValueRuleProfile.values())
                .filter(v -> v.packetRuleProfile().equals(profile))
                .findFirst()
                .orElse(null);
    }

    public static PacketRuleProfile toPacketRuleProfile(PolicyBlobFirewallValueRuleProfile profile) {
        if (profile == null) {
            return null;
        }

        // Lands on the wrapped constant, so this returns the same as profile.packetRuleProfile();
        // for example, ALL gives ALL_PROFILES.
        return Stream.of(PacketRuleProfile.values())
                .filter(v -> profile.packetRuleProfile().equals(v))
                .findFirst()
                .orElse(null);
    }
}
