/*
 * Five rule replies, each wrapping the PacketRuleReply constant of the same name, with
 * null-preserving conversion both ways.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;

import java.util.stream.Stream;

public enum PolicyBlobFirewallValueRuleReply {
    UNKNOWN(PacketRuleReply.UNKNOWN),
    DENY(PacketRuleReply.DENY),
    ALLOW(PacketRuleReply.ALLOW),
    ASK(PacketRuleReply.ASK),
    AUTODECIDE(PacketRuleReply.AUTODECIDE);

    /**
     * Assigned only in the constructor, once per constant.
     */
    private PacketRuleReply packetRuleReply;

    PolicyBlobFirewallValueRuleReply(PacketRuleReply packetRuleReply) {
        this.packetRuleReply = packetRuleReply;
    }

    public PacketRuleReply packetRuleReply() {
        return packetRuleReply;
    }

    public static PolicyBlobFirewallValueRuleReply fromPacketRuleReply(PacketRuleReply reply) {
        if (reply == null) {
            return null;
        }

        // Matches on the wrapped value; for example, PacketRuleReply.ASK gives ASK, and any
        // PacketRuleReply that no constant wraps gives null.
        return Stream.of(PolicyBlobFirewallValueRuleReply.values())
                .filter(v -> v.packetRuleReply().equals(reply))
                .findFirst()
                .orElse(null);
    }

    public static PacketRuleReply toPacketRuleReply(PolicyBlobFirewallValueRuleReply reply) {
        if (reply == null) {
            return null;
        }

        // Lands on the wrapped constant, so the result matches reply.packetRuleReply(); for
        // example, DENY gives PacketRuleReply.DENY.
        return Stream.of(PacketRuleReply.values())
                .filter(v -> reply.packetRuleReply().equals(v))
                .findFirst()
                .orElse(null);
    }
}
