/*
 * Immutable row of a device export: the constructor fills every field once, and Jackson writes
 * each field under a human-readable column header from the COLUMN_ constants, in the order fixed
 * by the class-level property list. Most values are optional, already-formatted text. The two
 * timestamps stay as Instant and the expiry flag is a primitive boolean. The getters only return
 * stored values, so nothing is derived or converted in this class.
 */
package com.avast.bc.appservice.device.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.time.Instant;

import javax.annotation.Nullable;

/**
 * The order list names the Java fields, not the column headers, and Jackson matches it against
 * those field names. A new field must be added here to get a chosen position; a field left out of
 * the list is written after all listed ones.
 */
@JsonPropertyOrder({"companyName", "name", "alias", "health", "netGroup", "ipv4Addresses", "ipv6Addresses", "os",
        "osVersion", "agentVersion", "avVersion", "virusDefinitionsVersion", "groupName",
        "settingsName", "avSubscription", "avExpired", "lastSeen", "registered"})
public class DeviceExportResource {

    static final String PATCH_SUBSCRIBED = "YES";
    static final String PATCH_NOT_SUBSCRIBED = "NO";

    // Each constant is the JSON name of exactly one field below, so editing a constant renames
    // that column in every export without touching the field or getter.
    private static final String COLUMN_COMPANY = "Company";
    private static final String COLUMN_NAME = "Name";
    private static final String COLUMN_ALIAS = "Alias";
    private static final String COLUMN_STATUS = "Status";
    private static final String COLUMN_DOMAIN = "Domain";
    private static final String COLUMN_IPV4_ADDRESSES = "IPv4 Addresses";
    private static final String COLUMN_IPV6_ADDRESSES = "IPv6 Addresses";
    private static final String COLUMN_OS = "Operating System";
    private static final String COLUMN_OS_VERSION = "OS Version";
    private static final String COLUMN_AGENT_VERSION = "Agent Version";
    private static final String COLUMN_PROGRAM_VERSION = "Program Version";
    private static final String COLUMN_VIRUS_DEFINITIONS_VERSION = "Virus definitions Version";
    private static final String COLUMN_GROUP = "Group";
    private static final String COLUMN_SETTINGS_NAME = "Settings Template";
    private static final String COLUMN_AV_SUBSCRIPTION = "Av Subscription";
    private static final String COLUMN_AV_EXPIRED = "Av Expired";
    private static final String COLUMN_LAST_SEEN = "Last Seen";
    private static final String COLUMN_DATE_ADDED = "Date added";

    // The only text column not marked nullable, which matches the constructor, where companyName
    // is the one string argument without @Nullable.
    @JsonProperty(COLUMN_COMPANY)
    private final String companyName;
    @JsonProperty(COLUMN_NAME)
    @Nullable
    private final String name;
    @JsonProperty(COLUMN_ALIAS)
    @Nullable
    private final String alias;
    // Header and field names differ here: the "Status" column carries health. The same holds for
    // Domain and netGroup, Program Version and avVersion, Settings Template and settingsName, and
    // Date added and registered, so look up the constant, not the field name, when matching
    // columns.
    @JsonProperty(COLUMN_STATUS)
    @Nullable
    private final String health;
    @JsonProperty(COLUMN_DOMAIN)
    @Nullable
    private final String netGroup;
    @JsonProperty(COLUMN_IPV4_ADDRESSES)
    @Nullable
    private final String ipv4Addresses;
    @JsonProperty(COLUMN_IPV6_ADDRESSES)
    @Nullable
    private final String ipv6Addresses;
    @JsonProperty(COLUMN_OS)
    @Nullable
    private final String os;
    @JsonProperty(COLUMN_OS_VERSION)
    @Nullable
    private final String osVersion;
    @JsonProperty(COLUMN_AGENT_VERSION)
    @Nullable
    private final String agentVersion;
    @JsonProperty(COLUMN_PROGRAM_VERSION)
    @Nullable
    private final String avVersion;
    @JsonProperty(COLUMN_VIRUS_DEFINITIONS_VERSION)
    @Nullable
    private final String virusDefinitionsVersion;
    @JsonProperty(COLUMN_GROUP)
    @Nullable
    private final String groupName;
    @JsonProperty(COLUMN_SETTINGS_NAME)
    @Nullable
    private final String settingsName;
    @JsonProperty(COLUMN_AV_SUBSCRIPTION)
    @Nullable
    private final String avSubscription;
    // Primitive, so this column always holds true or false, unlike the nullable columns that may
    // be empty.
    @JsonProperty(COLUMN_AV_EXPIRED)
    private final boolean avExpired;

    // How the two Instant columns appear, as numbers or as text, is left to the configuration of
    // the ObjectMapper that serializes this object.
    @JsonProperty(COLUMN_LAST_SEEN)
    @Nullable
    private final Instant lastSeen;
    @JsonProperty(COLUMN_DATE_ADDED)
    @Nullable
    private final Instant registered;

    // Eighteen positional arguments, fifteen of them Strings, in the same order as the fields.
    // Swapping two adjacent string arguments still compiles and silently moves values into the
    // wrong columns.
    public DeviceExportResource(String companyName, @Nullable String name, @Nullable String alias,
                                @Nullable String health, @Nullable String netGroup, @Nullable String ipv4Addresses,
                                @Nullable String ipv6Addresses, @Nullable String os, @Nullable String osVersion,
                                @Nullable String agentVersion, @Nullable String avVersion,
                                @Nullable String virusDefinitionsVersion, @Nullable String groupName,
                                @Nullable String settingsName, @Nullable String avSubscription, boolean avExpired,
                                @Nullable Instant lastSeen, @Nullable Instant registered) {
        this.companyName = companyName;
        this.name = name;
        this.alias = alias;
        this.health = health;
        this.netGroup = netGroup;
        this.ipv4Addresses = ipv4Addresses;
        this.ipv6Addresses = ipv6Addresses;
        this.os = os;
        this.osVersion = osVersion;
        this.agentVersion = agentVersion;
        this.avVersion = avVersion;
        this.virusDefinitionsVersion = virusDefinitionsVersion;
        this.groupName = groupName;
        this.settingsName = settingsName;
        this.avSubscription = avSubscription;
        this.avExpired = avExpired;
        this.lastSeen = lastSeen;
        this.registered = registered;
    }

    // Each getter shares its implicit name with an annotated field, so Jackson merges the pair
    // into one property under the column header instead of writing a second key.
    public String getCompanyName() {
        return companyName;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAlias() {
        return alias;
    }

    @Nullable
    public String getHealth() {
        return health;
    }

    @Nullable
    public String getNetGroup() {
        return netGroup;
    }

    @Nullable
    public String getIpv4Addresses() {
        return ipv4Addresses;
    }

    @Nullable
    public String getIpv6Addresses() {
        return ipv6Addresses;
    }

    @Nullable
    public String getOs() {
        return os;
    }

    @Nullable
    public String getOsVersion() {
        return osVersion;
    }

    @Nullable
    public String getAgentVersion() {
        return agentVersion;
    }

    @Nullable
    public String getAvVersion() {
        return avVersion;
    }

    @Nullable
    public String getVirusDefinitionsVersion() {
        return virusDefinitionsVersion;
    }

    @Nullable
    public String getGroupName() {
        return groupName;
    }

    @Nullable
    public String getSettingsName() {
        return settingsName;
    }

    @Nullable
    public String getAvSubscription() {
        return avSubscription;
    }

    public boolean isAvExpired() {
        return avExpired;
    }

    @Nullable
    public Instant getLastSeen() {
        return lastSeen;
    }

    @Nullable
    public Instant getRegistered() {
        return registered;
    }
}
