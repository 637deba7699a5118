package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

/**
 * Contains Packet rule reply representation
 */
public enum PacketRuleReply {
    /**
     * Can be changed after build through setReply, which alters the rule's hash.
     */
    UNKNOWN,
    DENY,
    ALLOW,
    ASK,
    AUTODECIDE
}
