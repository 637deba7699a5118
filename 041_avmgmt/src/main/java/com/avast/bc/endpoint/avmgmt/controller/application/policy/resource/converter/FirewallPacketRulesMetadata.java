/*
 * Describes the columns of the firewall packet-rule tables and how each cell value is checked.
 * Each PacketRuleColumn pairs a table column (name and type) with a readable text of allowed
 * values and a validator. Columns built from a set of enum names derive both the text and the
 * validator from that set; the others take a fixed text and one of the private predicates at the
 * end of the class. Two ordered column lists are defined, a full one for global rules and a
 * shorter one for application rules, and the global table column definitions are derived from the
 * first. All fields are static and are initialised in declaration order, so every set, text and
 * column must be declared above anything that reads it.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FirewallPacketRulesMetadata {

    /**
     * Global actions are the enum constant names exactly as name() returns them, so matching is
     * case-sensitive and "allow" is rejected.
     */
    private static final Set<String> ALLOWED_GLOBAL_PACKET_RULE_REPLIES =
        ImmutableSet.of(PacketRuleReply.ALLOW.name(), PacketRuleReply.DENY.name());
    /**
     * Application rules accept the two global actions plus AUTODECIDE and ASK; ImmutableSet keeps
     * insertion order, so the joined text reads "ALLOW | DENY | AUTODECIDE | ASK".
     */
    private static final Set<String> ALLOWED_APPLICATION_PACKET_RULE_REPLIES =
        ImmutableSet.of(PacketRuleReply.ALLOW.name(), PacketRuleReply.DENY.name(),
            PacketRuleReply.AUTODECIDE.name(), PacketRuleReply.ASK.name());
    private static final Set<String> ALLOWED_PACKET_RULE_DIRECTION =
        ImmutableSet.of(PacketRuleDirection.IN.name(), PacketRuleDirection.OUT.name(), PacketRuleDirection.BOTH.name());

    /**
     * Profiles are matched by their short names, not by enum constant names as the action and
     * direction sets are.
     */
    private static final Set<String> ALLOWED_NETWORK_PROFILES =
        ImmutableSet.of(PacketRuleProfile.ALL_PROFILES.getShortName(), PacketRuleProfile.PUBLIC_PROFILE.getShortName(),
            PacketRuleProfile.PRIVATE_PROFILE.getShortName());

    public static final String GUID_FORMAT =
        "GUID in hexadecimal digits that follows pattern 8-4-4-4-12, e.g. af0017e6-6525-4f7c-9d31-f602f5da97e8";
    public static final String ICMP_ALLOWED_TEXT =
        "Integer in range [-1, 255]. Use -1 for undefined value, other values can be found in https://www.iana.org/assignments/icmp-parameters/icmp-parameters.xhtml";
    public static final String BOOLEAN_VALUES = "true | false";

    public static final String ALLOWED_ADDRESS = "Comma-separated list of IP addresses or IP address ranges, e.g. 192.168.0.1,127.0.0.1-127.255.255.255.";
    public static final String ALLOWED_PORTS = "Comma-separated list of port numbers or ranges of ports, e.g. 80,8080,143-145";
    /**
     * Only a description for clients; the matching range check is isAllowedProtocol.
     */
    public static final String PROTOCOL_VALUES =
        "Integer in range [0, 257]. Protocol number as defined in https://www.iana.org/assignments/protocol-numbers/protocol-numbers.xhtml with additional values 256 - all protocols, 257 - TCP/UDP";

    /**
     * Cells must be lowercase hex in 8-4-4-4-12 groups; uppercase digits or missing hyphens fail.
     */
    public static PacketRuleColumn ID_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("id", PolicyItemResource.Type.string), GUID_FORMAT, FirewallPacketRulesMetadata::isId);

    /**
     * The validator accepts strings of at most 255 characters.
     */
    public static PacketRuleColumn NAME_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("name", PolicyItemResource.Type.string), "String up to 256 characters",
        FirewallPacketRulesMetadata::isValidNameString);

    public static PacketRuleColumn ENABLED_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("enabled", PolicyItemResource.Type.bool), BOOLEAN_VALUES,
        FirewallPacketRulesMetadata::isBoolean);

    //DEFINITIONS of columns
    public static PacketRuleColumn ACTION_COLUMN_GLOBAL =
        new PacketRuleColumn(new TablePolicyItemResource.Column("action", PolicyItemResource.Type.string),
            ALLOWED_GLOBAL_PACKET_RULE_REPLIES);

    /**
     * Shares the column name "action" with the global variant, and only the accepted set differs,
     * so the two columns never compare equal.
     */
    public static PacketRuleColumn ACTION_COLUMN_APPLICATION =
        new PacketRuleColumn(new TablePolicyItemResource.Column("action", PolicyItemResource.Type.string),
            ALLOWED_APPLICATION_PACKET_RULE_REPLIES);

    public static PacketRuleColumn PROTOCOL_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("protocol", PolicyItemResource.Type.number),
        PROTOCOL_VALUES, FirewallPacketRulesMetadata::isAllowedProtocol);

    public static PacketRuleColumn DIRECTION_COLUMN =
        new PacketRuleColumn(new TablePolicyItemResource.Column("direction", PolicyItemResource.Type.string),
            ALLOWED_PACKET_RULE_DIRECTION);

    public static PacketRuleColumn SYSTEM_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("system", PolicyItemResource.Type.bool),
        BOOLEAN_VALUES, FirewallPacketRulesMetadata::isBoolean);

    public static PacketRuleColumn FIXED_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("fixed", PolicyItemResource.Type.bool),
        BOOLEAN_VALUES, FirewallPacketRulesMetadata::isBoolean);

    public static PacketRuleColumn READ_ONLY_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("readOnly", PolicyItemResource.Type.bool),
        BOOLEAN_VALUES, FirewallPacketRulesMetadata::isBoolean);

    /**
     * Address and port columns only check that the value is a string; the format in the text is
     * shown to clients and is not parsed by this validator.
     */
    public static PacketRuleColumn REMOTE_ADDRESS_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("remoteAddress", PolicyItemResource.Type.string),
        ALLOWED_ADDRESS, FirewallPacketRulesMetadata::isString);

    public static PacketRuleColumn REMOTE_PORT_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("remotePort", PolicyItemResource.Type.string),
        ALLOWED_PORTS, FirewallPacketRulesMetadata::isString);

    public static PacketRuleColumn LOCAL_ADDRESS_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("localAddress", PolicyItemResource.Type.string),
        ALLOWED_ADDRESS, FirewallPacketRulesMetadata::isString);

    public static PacketRuleColumn LOCAL_PORT_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("localPort", PolicyItemResource.Type.string),
        ALLOWED_PORTS, FirewallPacketRulesMetadata::isString);

    /**
     * -1 passes as the undefined value; 256 fails, and so does a non-Integer number such as a
     * Long.
     */
    public static PacketRuleColumn ICMP_TYPE_COLUMN = new PacketRuleColumn(
        new TablePolicyItemResource.Column("icmpType", PolicyItemResource.Type.number),
        ICMP_ALLOWED_TEXT, FirewallPacketRulesMetadata::isAllowedIcmpType);

    public static PacketRuleColumn NETWORK_PROFILE_COLUMN =
        new PacketRuleColumn(new TablePolicyItemResource.Column("networkProfile", PolicyItemResource.Type.string),
            ALLOWED_NETWORK_PROFILES);

    /**
     * The order here is the column order of the global table derived below; it holds all fifteen
     * columns. Arrays.asList gives a fixed-size list, so adding or removing a column means editing
     * this declaration.
     */
    public static final List<PacketRuleColumn> GLOBAL_PACKET_RULES_COLUMNS = Arrays.asList(
        ID_COLUMN,
        NAME_COLUMN,
        ENABLED_COLUMN,
        ACTION_COLUMN_GLOBAL,
        PROTOCOL_COLUMN,
        DIRECTION_COLUMN,
        SYSTEM_COLUMN,
        FIXED_COLUMN,
        READ_ONLY_COLUMN,
        REMOTE_ADDRESS_COLUMN,
        REMOTE_PORT_COLUMN,
        LOCAL_ADDRESS_COLUMN,
        LOCAL_PORT_COLUMN,
        ICMP_TYPE_COLUMN,
        NETWORK_PROFILE_COLUMN
    );

    /**
     * Application rules use eleven columns: the application action set, and no system, fixed,
     * readOnly or networkProfile columns.
     */
    public static final List<PacketRuleColumn> APPLICATION_PACKET_RULES_COLUMNS = Arrays.asList(
        ID_COLUMN,
        NAME_COLUMN,
        ENABLED_COLUMN,
        ACTION_COLUMN_APPLICATION,
        PROTOCOL_COLUMN,
        DIRECTION_COLUMN,
        REMOTE_ADDRESS_COLUMN,
        REMOTE_PORT_COLUMN,
        LOCAL_ADDRESS_COLUMN,
        LOCAL_PORT_COLUMN,
        ICMP_TYPE_COLUMN
    );

    /**
     * Keeps the order of GLOBAL_PACKET_RULES_COLUMNS. It must stay declared after that list,
     * because a static field read before its initialiser runs is still null and stream() would
     * throw during class initialisation.
     */
    static final List<TablePolicyItemResource.Column> GLOBAL_PACKET_RULES_TABLE_COLUMNS =
        GLOBAL_PACKET_RULES_COLUMNS.stream()
            .map(PacketRuleColumn::getTableColumn)
            .collect(Collectors.toList());

    /**
     * Immutable description of one column: what the table shows, the text telling clients which
     * values are allowed, and the check applied to a cell value.
     */
    public static class PacketRuleColumn {
        private final TablePolicyItemResource.Column tableColumn;
        private final String allowedValues;
        private final ColumnValueValidator valueValidator;

        /**
         * Builds both the text and the check from one set, so they cannot drift apart; for
         * example, {IN, OUT, BOTH} gives "IN | OUT | BOTH" and accepts only those exact strings.
         */
        private PacketRuleColumn(TablePolicyItemResource.Column tableColumn, Set<String> allowedValues) {
            this.tableColumn = tableColumn;
            this.allowedValues = String.join(" | ", allowedValues);
            // A non-String value such as an enum constant fails even when its name is in the set.
            this.valueValidator = v -> v instanceof String && allowedValues.contains(v);
        }

        /**
         * The text and the check are independent here; changing one does not change the other.
         */
        private PacketRuleColumn(TablePolicyItemResource.Column tableColumn, String allowedValues, ColumnValueValidator valueValidator) {
            this.tableColumn = tableColumn;
            this.allowedValues = allowedValues;
            this.valueValidator = valueValidator;
        }

        public TablePolicyItemResource.Column getTableColumn() {
            return tableColumn;
        }

        public String getAllowedValues() {
            return allowedValues;
        }

        public ColumnValueValidator getValueValidator() {
            return valueValidator;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PacketRuleColumn)) return false;
            PacketRuleColumn that = (PacketRuleColumn) o;
            return Objects.equal(tableColumn, that.tableColumn) &&
                Objects.equal(allowedValues, that.allowedValues) &&
                Objects.equal(valueValidator, that.valueValidator);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(tableColumn, allowedValues, valueValidator);
        }
    }

    /**
     * Receives the raw cell value, which may be of any type or null; every validator in this class
     * returns false for null because each starts with an instanceof test.
     */
    @FunctionalInterface
    interface ColumnValueValidator {
        boolean validate(Object value);
    }

    /**
     * String.matches requires the whole string to fit the pattern, so a GUID with surrounding
     * braces or spaces is rejected.
     */
    private static boolean isId(Object value) {
        return value instanceof String &&
            ((String) value).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    }

    /**
     * Validates that the value is a string
     *
     * @param object    value
     * @return true if value is a string
     */
    private static boolean isString(Object object) {
        return object instanceof String;
    }

    /**
     * Validates that the value is a string shorter than 256 characters
     *
     * @param object    value
     * @return true if value is a string and length is < 256
     */
    private static boolean isValidNameString(Object object) {
        return object instanceof String && ((String) object).length() < 256;
    }

    /**
     * Validates that the value is a boolean
     *
     * @param object    value
     * @return true if value is a boolean
     */
    private static boolean isBoolean(Object object) {
        return object instanceof Boolean;
    }

    /**
     * Validates a protocol number, including the extra values 256 and 257
     *
     * @param object    value
     * @return true if value is an integer in range [0, 257]
     */
    private static boolean isAllowedProtocol(Object object) {
        // Only boxed Integer values pass. For example, 257 is accepted, while 258 and -1 are
        // rejected, and a Long 6 fails the type test.
        if (object instanceof Integer) {
            int value = (int) object;
            return value >= 0 && value <= 257;
        }
        return false;
    }

    /**
     * @param object    value
     * @return true if value is an ICMP type in range [-1, 255]
     */
    private static boolean isAllowedIcmpType(Object object) {
        // Unboxing happens only after the type test, so null never reaches the cast.
        if (object instanceof Integer) {
            int value = (int) object;
            return value >= -1 && value <= 255;
        }
        return false;
    }

}
