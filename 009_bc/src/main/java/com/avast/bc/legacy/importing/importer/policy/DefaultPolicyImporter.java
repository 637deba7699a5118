/*
 * Builds and saves a managed setting from policy values and an optional firewall. When the same
 * values and firewall arrive again at this instance, the earlier setting is returned instead. The
 * registry is checked first; only on a miss are the settings populated through
 * ManagedSettingBuilder, with firewall rules and apps converted, and the result recorded.
 * Population failures are rethrown as BusinessConsoleException.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.legacy.importing.importer.policy.converter.firewall.PolicyFirewallAppConverter;
import com.avast.bc.legacy.importing.importer.policy.converter.firewall.PolicyFirewallRuleConverter;
import com.avast.bc.policy.settings.ManagedSettingBuilder;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.firewall.App;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.settings.model.firewall.Rule;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Importer used for importing policies.
 *
 */
public final class DefaultPolicyImporter implements PolicyImporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPolicyImporter.class);

    private final PolicyFirewallRuleConverter policyFirewallRuleConverter;
    private final PolicyFirewallAppConverter policyFirewallAppConverter;
    private final ManagedSettings managedSettings;
    private final ImportedSettingRegistry importedPolicyRegistry; // Storing already imported policies in memory, for faster obtaining of already imported policies in order to avoid duplicities.

    public DefaultPolicyImporter(final ManagedSettings managedSettings) {
        this.managedSettings = managedSettings;
        this.policyFirewallRuleConverter = new PolicyFirewallRuleConverter();
        this.policyFirewallAppConverter = new PolicyFirewallAppConverter();
        // Each importer has its own registry, so reuse only spans imports made through the same
        // instance.
        this.importedPolicyRegistry = new ImportedSettingRegistry();
    }

    @Override
    public PolicyImportResult importSetting(ByteString companyId, String settingName, Collection<PolicyValue> settings, Firewall firewall) {

        // The lookup key is the set of values plus the firewall. A hit returns alreadyExisted =
        // true and writes nothing.
        final var maybeImportedPolicy = importedPolicyRegistry.importedPolicy(settings, firewall);
        if (maybeImportedPolicy.isPresent()) {
            // Policy has already been imported, return it.
            return new PolicyImportResult(maybeImportedPolicy.get(), true);
        }

        try {
            final var setting = populateManagedSetting(companyId, settingName, settings, firewall);
            // The setting is recorded only after population succeeds, so a failed import leaves no
            // entry and an identical later request tries again.
            importedPolicyRegistry.putImportedPolicy(setting, settings, firewall);

            return new PolicyImportResult(setting, false);
        } catch (SettingPopulationException | UnsavedSettingException exc) {
            // Both checked builder exceptions become the unchecked BusinessConsoleException, which
            // keeps the PolicyImporter signature free of checked exceptions.
            throw new BusinessConsoleException("An invalid settings found during populating a new managed setting.", exc);
        }
    }

    private ManagedSetting populateManagedSetting(ByteString companyId, String settingName, Collection<PolicyValue> settings, Firewall firewall)
            throws UnsavedSettingException, SettingPopulationException {

        LOGGER.debug("A bunch of settings is about to be imported: {} firewall: {}", settings, firewall);

        final ManagedSettingBuilder builder = managedSettings.createSetting()
                .forCompany(companyId)
                .withSettings(settings);

        builder.useCustomNaming(settingName);

        // A null firewall means policy values only. The rule and app lists are handed to the
        // builder only when non-empty, so empty sections add nothing.
        if (firewall != null) {
            if (firewall.rulesCount() > 0) {
                // Each Rule becomes a PacketRule through the rule converter, in the order
                // firewall.rules() yields them.
                builder.withFirewallPacketRules(
                        (List) StreamSupport.stream(firewall.rules().spliterator(), false)
                            .map(this::convert)
                            .collect(Collectors.toList()));
            }

            if (firewall.appCount() > 0) {
                // Each App becomes an ApplicationRulesApplication through the app converter, in
                // iteration order.
                builder.withFirewallApplicationRules(
                        (List) StreamSupport.stream(firewall.apps().spliterator(), false)
                            .map(this::convert)
                            .collect(Collectors.toList()));
            }
        }

        // Builds the setting and can throw the two checked exceptions this method declares, which
        // importSetting wraps.
        final var setting = builder.populate(true);

        LOGGER.debug("The bunch of settings has been successfully imported as a policy: {}", setting);

        return setting;
    }

    /**
     * The element type picks the overload: Rule streams use this one and App streams the next.
     */
    private PacketRule convert(Rule rule) {
        return policyFirewallRuleConverter.convert(rule);
    }

    private ApplicationRulesApplication convert(App app) {
        return policyFirewallAppConverter.convert(app);
    }
}
