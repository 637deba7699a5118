/*
 * Describes each property of a firewall application rule: its JSON name, metadata type, a readable
 * text of allowed values, and a validator. PROPERTIES lists them in a fixed order. Enum-backed
 * properties build both their text and their check from one set of names. Free-text properties
 * take a description plus a separate validator.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationCatchAll;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FirewallApplicationRuleMetadata {

    /**
     * Holds enum constant names, so the access check accepts exactly "DENY", "INET", "FULL" or
     * "CUSTOM", with case mattering.
     */
    private static Set<String> ALLOWED_ACCESS_LEVELS = ImmutableSet.of(
            PolicyBlobFirewallValueApplicationSimpleRule.DENY.name(),
            PolicyBlobFirewallValueApplicationSimpleRule.INET.name(),
            PolicyBlobFirewallValueApplicationSimpleRule.FULL.name(),
            PolicyBlobFirewallValueApplicationSimpleRule.CUSTOM.name()
    );

    private static Set<String> ALLOWED_FALLBACK_ACTION = ImmutableSet.of(
            PolicyBlobFirewallValueApplicationCatchAll.BLOCK.name(),
            PolicyBlobFirewallValueApplicationCatchAll.ALLOW.name(),
            PolicyBlobFirewallValueApplicationCatchAll.ASK.name(),
            PolicyBlobFirewallValueApplicationCatchAll.AUTODECIDE.name()
    );

    /**
     * This is display text only; port properties are checked just by isValidString, not parsed as
     * ports or ranges.
     */
    public static final String ALLOWED_PORTS = "Comma-separated list of port numbers or ranges of ports, e.g. 80,8080,143-145";

    static Property NAME = new Property("name", PolicyValueMetadata.Type.STRING,
            "String up to 256 characters.", FirewallApplicationRuleMetadata::isValidString);
    static Property PATH = new Property("path", PolicyValueMetadata.Type.STRING,
            "Path to application's executable. System variables such as %WINDIR%, %PROGRAMFILES%, %PROGRAMFILES(x86)% can be used.", FirewallApplicationRuleMetadata::isValidString);
    static Property DESCRIPTION = new Property("description", PolicyValueMetadata.Type.STRING,
            "Application description.", FirewallApplicationRuleMetadata::isValidString);
    /**
     * Uses the set constructor, so its text and its validator both come from
     * ALLOWED_ACCESS_LEVELS.
     */
    static Property ACCESS = new Property("access", PolicyValueMetadata.Type.STRING,
            ALLOWED_ACCESS_LEVELS);
    static Property FALLBACK_ACTION = new Property("fallbackAction", PolicyValueMetadata.Type.STRING,
            ALLOWED_FALLBACK_ACTION);
    static Property LOCAL_PORTS = new Property("localPorts", PolicyValueMetadata.Type.STRING,
            ALLOWED_PORTS, FirewallApplicationRuleMetadata::isValidString);
    static Property REMOTE_PORTS = new Property("remotePorts", PolicyValueMetadata.Type.STRING,
            ALLOWED_PORTS, FirewallApplicationRuleMetadata::isValidString);
    static Property PACKET_RULES = new Property("packetRules", PolicyValueMetadata.Type.TABLE,
            "Table with custom packet rules. Only used when the 'access' property is set to 'CUSTOM'",
            FirewallApplicationRuleMetadata::isValidPacketRuleTable
    );

    /**
     * Arrays.asList gives a fixed-size list: elements can be replaced, but adding or removing
     * throws.
     */
    public static List<Property> PROPERTIES = Arrays.asList(
            NAME, PATH, DESCRIPTION, ACCESS, FALLBACK_ACTION, LOCAL_PORTS, REMOTE_PORTS, PACKET_RULES);

    public static class Property {
        private final String name;
        private final PolicyValueMetadata.Type type;
        private final String allowedValues;
        private final PropertyValueValidator valueValidator;

        /**
         * The text joins names in set order; with ImmutableSet that is the insertion order, e.g.
         * "DENY | INET | FULL | CUSTOM". The validator accepts only a String found in the set, so
         * null and non-strings fail.
         */
        public Property(String name, PolicyValueMetadata.Type type, Set<String> allowedValues) {
            this.name = name;
            this.type = type;
            this.allowedValues = String.join(" | ", allowedValues);
            this.valueValidator = value ->  (value instanceof String && allowedValues.contains(value));
        }

        /**
         * Here allowedValues is free description text and does not affect validation; the given
         * validator decides alone.
         */
        public Property(String name, PolicyValueMetadata.Type type, String allowedValues, PropertyValueValidator valueValidator) {
            this.name = name;
            this.type = type;
            this.allowedValues = allowedValues;
            this.valueValidator = valueValidator;
        }

        public String getName() {
            return name;
        }

        public PolicyValueMetadata.Type getType() {
            return type;
        }

        public String getAllowedValues() {
            return allowedValues;
        }

        public PropertyValueValidator getValueValidator() {
            return valueValidator;
        }
    }

    /**
     * Being a functional interface lets method references such as isValidString and lambdas act as
     * validators.
     */
    @FunctionalInterface
    interface PropertyValueValidator {
        boolean validate(Object value);
    }

    /**
     * Rejects null and non-strings and accepts the empty string. The length is counted in UTF-16
     * units, so 255 passes and 256 fails.
     */
    private static boolean isValidString(final Object object) {
        return object instanceof String && ((String) object).length() < 256;
    }

    private static boolean isValidPacketRuleTable(final Object object) {
        return true;
    }
}
