/*
 * Builds one policy packet rule from a legacy firewall rule, matching action, protocol and
 * direction strings case-insensitively after trimming. Rule-level fields are set first, with
 * defaults of all profiles and both directions. Protocol, direction, port ranges and ICMP type are
 * added only when the rule's port has a parameter, and only the first parameter is read.
 * Unrecognised or unparsable values become null or UNKNOWN rather than failing.
 */
package com.avast.bc.legacy.importing.importer.policy.converter.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.policy.settings.model.firewall.Port;
import com.avast.bc.policy.settings.model.firewall.PortParameter;
import com.avast.bc.policy.settings.model.firewall.Rule;
import com.avast.bc.policy.settings.model.firewall.Zone;

import java.util.Iterator;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Converts a firewall rule of a legacy console into a packet rule of a policy.
 * <p>
 * The rule's actions give the reply (allow, deny/block, ask, auto) and whether the rule logs. The
 * first parameter of its port gives the protocol (by name or IP protocol number), the direction,
 * the local and remote port ranges and the ICMP type. The ranges of its local and remote zones
 * give the local and remote address lists. A rule applies to all network profiles.
 */
public class PolicyFirewallRuleConverter {

    /**
     * Joins the ranges of several zones into one address list string.
     */
    private static final String LIST_SEPARATOR = ",";

    public PacketRule convert(Rule rule) {
        PacketRule.Builder builder = PacketRule.newBuilder()
                .withGuid(rule.id())
                .withName(rule.name())
                .withEnabled(rule.isEnabled())
                .withReadOnly(rule.isReadOnly())
                .withIsSystemRule(rule.isSystemRule())
                .withLogRule(hasAction(rule, "LOG"))
                .withReply(reply(rule))
                .withLocalAddrList(ranges(rule.localZones()))
                .withRemoteAddrList(ranges(rule.remoteZones()))
                .withProfile(PacketRuleProfile.ALL_PROFILES)
                .withDirection(PacketRuleDirection.BOTH);

        // Later parameters of the port are ignored. With no parameter, the protocol, port lists
        // and ICMP type stay unset and the direction stays BOTH.
        PortParameter parameter = firstParameter(rule.port());
        if (parameter != null) {
            builder.withProtocol(protocol(parameter.protocol()))
                    .withDirection(direction(parameter.directions()))
                    .withLocalPortList(emptyToNull(parameter.localRange()))
                    .withRemotePortList(emptyToNull(parameter.remoteRange()))
                    .withIcmpType(number(parameter.icmpType()));
        }
        return builder.build();
    }

    private static PacketRuleReply reply(Rule rule) {
        // Checks run in a fixed priority, so a rule whose actions contain both ALLOW and DENY
        // converts to ALLOW; LOG plays no part here.
        if (hasAction(rule, "ALLOW") || hasAction(rule, "PERMIT") || hasAction(rule, "ACCEPT")) {
            return PacketRuleReply.ALLOW;
        }
        if (hasAction(rule, "DENY") || hasAction(rule, "BLOCK") || hasAction(rule, "DROP") || hasAction(rule, "REJECT")) {
            return PacketRuleReply.DENY;
        }
        if (hasAction(rule, "ASK")) {
            return PacketRuleReply.ASK;
        }
        if (hasAction(rule, "AUTO") || hasAction(rule, "AUTODECIDE")) {
            return PacketRuleReply.AUTODECIDE;
        }
        // No recognised action, or no actions at all, gives UNKNOWN.
        return PacketRuleReply.UNKNOWN;
    }

    private static boolean hasAction(Rule rule, String action) {
        if (rule.actions() == null) {
            return false;
        }
        // Null entries are skipped. For example, actions [" log ", null] match "LOG" after
        // trimming and ignoring case.
        for (String value : rule.actions()) {
            if (value != null && value.trim().equalsIgnoreCase(action)) {
                return true;
            }
        }
        return false;
    }

    private static PortParameter firstParameter(Port port) {
        if (port == null || port.parameters() == null) {
            return null;
        }
        Iterator<PortParameter> parameters = port.parameters().iterator();
        return parameters.hasNext() ? parameters.next() : null;
    }

    /**
     * IP protocol number of a protocol given by name or number; null for any protocol.
     */
    private static Integer protocol(String protocol) {
        if (protocol == null || protocol.trim().isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps the upper-casing independent of the default locale, so names like
        // "icmp" map the same way everywhere.
        switch (protocol.trim().toUpperCase(Locale.ROOT)) {
            case "ANY":
            case "ALL":
            case "*":
                return null;
            case "ICMP":
                return 1;
            case "TCP":
                return 6;
            case "UDP":
                return 17;
            case "GRE":
                return 47;
            case "ICMPV6":
                return 58;
            default:
                // Anything else is read as a protocol number. For example, " 41 " gives 41, while
                // an unknown name such as "SCTP" gives null, the same as any protocol.
                return number(protocol);
        }
    }

    private static PacketRuleDirection direction(Iterable<String> directions) {
        boolean in = false;
        boolean out = false;
        if (directions != null) {
            for (String direction : directions) {
                // Values accumulate over all entries, so ["in", "out"] yields BOTH just as "both"
                // does. Null entries count as empty.
                String value = direction == null ? "" : direction.trim().toUpperCase(Locale.ROOT);
                in |= value.equals("IN") || value.equals("INBOUND") || value.equals("BOTH");
                out |= value.equals("OUT") || value.equals("OUTBOUND") || value.equals("BOTH");
            }
        }
        if (in && out) {
            return PacketRuleDirection.BOTH;
        }
        if (in) {
            return PacketRuleDirection.IN;
        }
        if (out) {
            return PacketRuleDirection.OUT;
        }
        // No recognised direction falls back to BOTH, matching the builder's default.
        return PacketRuleDirection.BOTH;
    }

    private static String ranges(Iterable<Zone> zones) {
        if (zones == null) {
            return null;
        }
        // Zones without a range are dropped. For example, ranges "r1" and "r2" give "r1,r2", and
        // no ranges at all give an empty string that becomes null.
        String ranges = StreamSupport.stream(zones.spliterator(), false)
                .filter(Zone::hasRange)
                .map(Zone::range)
                .collect(Collectors.joining(LIST_SEPARATOR));
        return emptyToNull(ranges);
    }

    private static Integer number(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            // Values out of int range or not numeric throw NumberFormatException and so also give
            // null.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
