/*
 * Collects the inputs for creating or changing one managed setting and hands itself to a
 * SettingPopulator, which does the saving. Callers chain the for, use and with methods, then call
 * populate, which passes this builder and the operating system validation flag to the populator
 * given at construction. A non-null setting id marks the builder as targeting an existing setting;
 * without one it describes a new setting. Policy value changes accumulate across calls, while each
 * of the two firewall rule lists is replaced as a whole.
 */
package com.avast.bc.policy.settings;

import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Data for building managed setting
 */
public final class ManagedSettingBuilder {
    private final SettingPopulator populator;
    private ByteString settingId;
    private ByteString companyId;
    /**
     * Starts true, so a builder that never gets a naming call uses default naming; only
     * useCustomNaming switches it off.
     */
    private boolean defaultNaming = true;
    private String name = null;
    private String description = null;

    /**
     * Grows through withSettings and withSetting; getChanges returns this same list, so callers
     * can modify it directly.
     */
    private List<PolicyValue> changes = new ArrayList<>();
    /**
     * Replaced rather than appended by withFirewallPacketRules, which keeps the caller's list
     * reference, so later changes to that list show up here.
     */
    private List<PacketRule> packetRules = new ArrayList<>();
    private List<ApplicationRulesApplication> applicationRules = new ArrayList<>();

    public ManagedSettingBuilder(SettingPopulator populator) {
        this.populator = populator;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getSettingId() {
        return settingId;
    }

    public ManagedSettingBuilder forExistingSetting(ByteString id) {
        this.settingId = id;
        return this;
    }

    public ManagedSettingBuilder forCompany(ByteString company) {
        this.companyId = company;
        return this;
    }

    /**
     * Only the flag changes and any earlier custom name stays in place, so isNamed turns false
     * while getName still returns the old name.
     */
    public ManagedSettingBuilder useDefaultNaming() {
        this.defaultNaming = true;
        return this;
    }

    /**
     * The name is not checked; a null or empty name still turns default naming off, and isNamed
     * then reports false.
     */
    public ManagedSettingBuilder useCustomNaming(String name) {
        this.defaultNaming = false;
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultNaming() {
        return defaultNaming;
    }

    /**
     * True once forExistingSetting received a non-null id; passing null returns the builder to the
     * new-setting case.
     */
    public boolean isForExistingSetting() {
        return settingId != null;
    }

    /**
     * Example: useCustomNaming("Office") gives true, while useCustomNaming("") or a later
     * useDefaultNaming() gives false.
     */
    public boolean isNamed() {
        return !defaultNaming && name != null && !name.isEmpty();
    }

    public ManagedSettingBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public List<PolicyValue> getChanges() {
        return changes;
    }

    public ManagedSettingBuilder withSettings(Collection<PolicyValue> settings) {
        changes.addAll(settings);
        return this;
    }

    public ManagedSettingBuilder withSetting(PolicyValue setting) {
        // Wraps the single value in a one-element list and appends it to the changes, the same as
        // withSettings.
        return withSettings(Arrays.asList(setting));
    }

    public ManagedSettingBuilder withFirewallPacketRules(List<PacketRule> rules) {
        packetRules = rules;
        return this;
    }

    public ManagedSettingBuilder withFirewallApplicationRules(List<ApplicationRulesApplication> rules) {
        applicationRules = rules;
        return this;
    }

    public List<ApplicationRulesApplication> getApplicationRules() {
        return applicationRules;
    }

    public List<PacketRule> getPacketRules() {
        return packetRules;
    }

    /**
     * Passes this builder to the populator so it can read every collected field; a true flag asks
     * the populator to skip checking the settings' compatibility with operating systems.
     */
    public ManagedSetting populate(boolean ommitOsDuringValidation) throws UnsavedSettingException, SettingPopulationException {
        return populator.populate(this, ommitOsDuringValidation);
    }

    /**
     * Keeps the operating system compatibility check on.
     */
    public ManagedSetting populate() throws UnsavedSettingException, SettingPopulationException {
        return populate(false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ManagedSettingBuilder that = (ManagedSettingBuilder) o;
        // settingId is not compared, so a builder for an existing setting equals a new-setting
        // builder with the same content; hashCode leaves it out too, which keeps the two
        // consistent.
        return defaultNaming == that.defaultNaming && Objects.equal(companyId, that.companyId) && Objects.equal(name, that.name) &&
                Objects.equal(description, that.description) && Objects.equal(changes, that.changes) &&
                Objects.equal(packetRules, that.packetRules) && Objects.equal(applicationRules, that.applicationRules);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(companyId, name, description, defaultNaming, changes, packetRules, applicationRules);
    }

    @Override
    public String toString() {
        // Renders the company id through IdUtil.idAsString rather than as a raw ByteString; the
        // setting id is not printed.
        return MoreObjects.toStringHelper(this)
                          .add("companyId", IdUtil.idAsString(companyId))
                          .add("name", name)
                          .add("description", description)
                          .add("defaultNaming", defaultNaming)
                          .add("changes", changes)
                          .add("packetRules", packetRules)
                          .add("applicationRules", applicationRules)
                          .toString();
    }
}
