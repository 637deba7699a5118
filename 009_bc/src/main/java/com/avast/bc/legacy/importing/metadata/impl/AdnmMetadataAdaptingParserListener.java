/*
 * Adapts parser callbacks for the adnm metadata format into MigrationMetadataListener callbacks.
 * Each parser context is wrapped in a MetadataContext and each parsed item in a MetadataEntity.
 * Engines are built by EngineFactory, checked, and dropped if they match a GUID exclusion.
 * Properties become policy values through a decorated setting factory: keys it does not support
 * are ignored silently, and invalid values are reported as incidents. Parser errors become
 * incidents, and the listener's ReadingMode answer becomes the parser's ParsingMode. Firewall
 * sections get fresh adaptors that share the same company attributes and target listener.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.impl.engine.InvalidEnginePropertyException;
import com.avast.bc.legacy.importing.metadata.impl.engine.adnm.EngineFactory;
import com.avast.bc.legacy.importing.metadata.impl.parser.AdnmMetadataParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallRulesMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.setting.CommonSettingFactory;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.SettingFactory;
import com.avast.bc.legacy.importing.metadata.impl.setting.adnm.PlusMinusEliminatingSettingsFactoryDecorator;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.YamlLegacySettingDescriptorProvider;
import com.avast.bc.legacy.importing.metadata.model.Customer;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.InvalidEngineValueIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.InvalidSettingValueIncident;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdnmMetadataAdaptingParserListener implements AdnmMetadataParserListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdnmMetadataAdaptingParserListener.class);
    /**
     * Descriptor file that drives setting resolution for this format; the firewall config adaptor
     * uses the sbc descriptor file instead.
     */
    private static final String ADNM_SETTINGS_DESCRIPTION_FILE = "adnm_settings_descriptors.yml";

    private final MigrationMetadataListener listener;
    private final EngineFactory engineFactory;
    private final SettingFactory settingFactory;
    private final EngineExclusions engineExclusions;
    private final CompanyAttributes companyAttributes;

    public AdnmMetadataAdaptingParserListener(CompanyAttributes companyAttributes, MigrationMetadataListener listener) {
        this.listener = listener;
        this.companyAttributes = companyAttributes;
        this.engineFactory = new EngineFactory();
        // Settings are requested from the decorator, which wraps the common factory; the common
        // factory resolves keys using the descriptors and the company attributes.
        this.settingFactory = new PlusMinusEliminatingSettingsFactoryDecorator(
            new CommonSettingFactory(this.companyAttributes,
                new YamlLegacySettingDescriptorProvider(ADNM_SETTINGS_DESCRIPTION_FILE)));

        // Each adaptor instance builds its own exclusion set in the constructor, so exclusions are
        // not shared between readers.
        this.engineExclusions = new EngineExclusions();

        // Engines with an all-zero or all-F GUID are skipped.
        this.engineExclusions.addExclusion(
            EngineExclusions.byGuidExclusion("00000000-0000-0000-0000-000000000000"));
        this.engineExclusions.addExclusion(
            EngineExclusions.byGuidExclusion("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF"));
    }

    @Override
    public void onMetadataStart(ParsingContext ctx, String consoleType) {
        LOGGER.debug("Migration metadata for console " + consoleType + " is about to be read.");
        // Only forwards the signal; the console type is used just for logging.
        listener.onMetadataStart();
    }

    @Override
    public void onMetadataEnd(ParsingContext ctx, String consoleType) {
        LOGGER.debug("Migration metadata for console " + consoleType + " is about tobe finished.");
        listener.onMetadataEnd();
    }

    @Override
    public void onCustomer(ParsingContext ctx, String licenseId, String customerNumber) {
        // A fresh adapter per callback binds the entity to the parser position of this item.
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        Customer customer = new Customer(licenseId, customerNumber);
        MetadataEntity<Customer> customerEntity = new MetadataEntity<>(context, customer);
        listener.onCustomer(customerEntity);
    }

    @Override
    public void onGroupStart(ParsingContext ctx, String name, String description) {
        // Start and end each build their own EngineGroup from the same name and description, so
        // the listener gets separate instances for one group.
        EngineGroup group = newGroup(name, description);
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataEntity<EngineGroup> metadataGroup = new MetadataEntity<>(context, group);
        listener.onEngineGroupStart(metadataGroup);
    }

    private EngineGroup newGroup(String name, String description) {
        // Only when both are null is the default group used; if just one is null, a standard group
        // is built with that null passed through.
        if (name == null && description == null) {
            return EngineGroup.defaultGroup();
        }

        return EngineGroup.standardGroup(name, description);
    }

    @Override
    public void onGroupEnd(ParsingContext ctx, String name, String description) {
        EngineGroup group = newGroup(name, description);
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataEntity<EngineGroup> metadataGroup = new MetadataEntity<>(context, group);
        listener.onEngineGroupEnd(metadataGroup);
    }

    @Override
    public void onEngine(ParsingContext ctx, String label, String guid, String os, String edition) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        try {
            // The factory validates first, so an invalid engine is reported as an incident even if
            // its GUID would be excluded.
            Engine engine = engineFactory.engine(guid, label, os, edition);
            if (engineExclusions.isExcluded(engine)) {
                // An excluded engine produces no callback and no incident.
                return;
            }

            MetadataEntity<Engine> metadataEngine = new MetadataEntity<>(context, engine);
            listener.onEngine(metadataEngine);
        } catch (InvalidEnginePropertyException exc) {
            // The ReadingMode returned here is not used, so this incident cannot stop the parser
            // from this method.
            listener.onMetadataIncident(new InvalidEngineValueIncident(context, exc.propertyName(), exc.propertyValue(),
                exc.expectedFormat()));
        }
    }

    @Override
    public void onProperty(ParsingContext ctx, String key, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        try {
            Optional<PolicyValue> maybeSetting = settingFactory.settings(key, value);
            if (!maybeSetting.isPresent()) {
                // An empty result means the factory produced no setting for the key, and it is
                // skipped without an incident.
                return; // we might be facing an unsupported setting
            }

            MetadataEntity<PolicyValue> settingEntity = new MetadataEntity<>(context, maybeSetting.get());
            listener.onSetting(settingEntity);
        } catch (InvalidSettingValueException exc) {
            // The incident carries the key, the raw value and the exception's hierarchy.
            listener.onMetadataIncident(invalidSettingIncident(context, key, value, exc));
        }
    }

    private MetadataIncident invalidSettingIncident(MetadataContext context, String key, String value,
                                                    InvalidSettingValueException exc) {
        return new InvalidSettingValueIncident(context, key, value, exc.hierarchy());
    }

    @Override
    public void onUnknown(ParsingContext ctx, String name, Map<String, String> attributes) {
        // Unknown tokens are only logged with their line number; no incident is raised and parsing
        // goes on.
        LOGGER.warn("Unknown metadata token has been found on line " + ctx.lineNumber() + ": " + name + ", attributes: " + attributes);
    }

    @Override
    public ParsingMode onError(ParsingContext ctx, ErrorReason reason, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = listener.onMetadataIncident(incident);
        // STOP maps to STOP and any other answer maps to CONTINUE. Since the listener's default
        // onMetadataIncident returns STOP, a listener that does not override it halts on the first
        // parser error.
        if (mode == ReadingMode.STOP) {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }

    @Override
    public FirewallRulesMetadataListener firewallRulesListener() {
        // A new adaptor is returned on each call, sharing this adaptor's company attributes and
        // listener.
        return new FirewallRulesSettingAdaptingParserListener(companyAttributes, listener);
    }

    @Override
    public FirewallConfigMetadataListener firewallConfigListener() {
        return new FirewallConfigSettingAdaptingParserListener(companyAttributes, listener);
    }
}
