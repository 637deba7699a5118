package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

/**
 * Contains Packet rule profile representation
 */
public enum PacketRuleProfile {
    /**
     * Constant names appear in PacketRule.toString output, so renaming changes it.
     */
    ALL_PROFILES,
    PRIVATE_PROFILE,
    PUBLIC_PROFILE
}
