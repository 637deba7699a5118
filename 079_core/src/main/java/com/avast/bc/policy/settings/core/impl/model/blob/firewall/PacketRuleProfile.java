package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

/**
 * Contains Packet rule profile representation
 */
public enum PacketRuleProfile {
    /**
     * Constant names appear in PacketRule.toString output, so renaming changes it.
     */
    ALL_PROFILES("ALL"),
    PRIVATE_PROFILE("PRIVATE"),
    PUBLIC_PROFILE("PUBLIC");

    /**
     * The name the web uses for the profile, the same as the PolicyBlobFirewallValueRuleProfile
     * constant of the profile.
     */
    private final String shortName;

    PacketRuleProfile(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * An unknown short name throws IllegalArgumentException.
     */
    public static PacketRuleProfile fromShortName(String shortName) {
        for (PacketRuleProfile profile : values()) {
            if (profile.shortName.equals(shortName)) {
                return profile;
            }
        }
        throw new IllegalArgumentException("Unknown packet rule profile [" + shortName + "]");
    }
}
