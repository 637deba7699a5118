package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

/**
 * Contains Packet rule direction representation
 */
public enum PacketRuleDirection {
    /**
     * All isDirected checks on PacketRule return false for NONE.
     */
    NONE,
    IN,
    OUT,
    BOTH
}
