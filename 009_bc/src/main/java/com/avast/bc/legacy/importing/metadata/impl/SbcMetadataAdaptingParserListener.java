/*
 * Converts SBC migration-metadata parser callbacks into customer, engine-group, engine, setting
 * and incident events on a MigrationMetadataListener. Each event wraps the parser's position in a
 * ParsedMetadataContextAdapter, so entities and incidents carry where they were read. An unmanaged
 * group is put into skippedGroups; while that collection is non-empty, engines and parse errors
 * are ignored. The matching group end removes the group again. Property callbacks become policy
 * settings through a factory driven by a YAML descriptor file. Firewall blocks go to new listeners
 * that share the same migration listener.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.impl.engine.InvalidEnginePropertyException;
import com.avast.bc.legacy.importing.metadata.impl.engine.sbc.EngineFactory;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.SbcMetadataParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallRulesMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.setting.CommonSettingFactory;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.SettingFactory;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SbcMetadataAdaptingParserListener implements SbcMetadataParserListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SbcMetadataAdaptingParserListener.class);

    private static final String SBC_SETTINGS_DESCRIPTION_FILE = "sbc_settings_descriptors.yml";

    private final MigrationMetadataListener listener;
    private final EngineFactory engineFactory;
    private final SettingFactory settingsFactory;
    private final CompanyAttributes companyAttributes;

    /**
     * Holds unmanaged groups that have opened but not yet closed; a non-empty collection means the
     * parser is inside a skipped group.
     */
    private Collection<EngineGroup> skippedGroups;

    public SbcMetadataAdaptingParserListener(final CompanyAttributes companyAttributes,
            final MigrationMetadataListener importer)
    {
        this.skippedGroups = new ArrayList<>();

        this.listener = importer;
        this.companyAttributes = companyAttributes;
        this.engineFactory = new EngineFactory();
        // Setting descriptors come from the YAML file named above and decide which property keys
        // produce settings.
        this.settingsFactory = new CommonSettingFactory(companyAttributes,
                new YamlLegacySettingDescriptorProvider(SBC_SETTINGS_DESCRIPTION_FILE));
    }


    @Override
    public void onMetadataStart(final ParsingContext ctx, final String consoleType)
    {
        LOGGER.debug("Migration metadata for console " + consoleType + " is about to be read.");
        this.listener.onMetadataStart();
    }

    @Override
    public void onMetadataEnd(final ParsingContext ctx, final String consoleType)
    {
        LOGGER.debug("Migration metadata for console " + consoleType + " is about to" + "be finished.");
        this.listener.onMetadataEnd();
    }

    @Override
    public void onCustomer(final ParsingContext ctx, final String licenseId, final String customerNumber)
    {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        Customer customer = new Customer(licenseId, customerNumber);
        MetadataEntity<Customer> customerEntity = new MetadataEntity<>(context, customer);
        this.listener.onCustomer(customerEntity);
    }

    @Override
    public void onGroupStart(final ParsingContext ctx, final String name, final String description,
            final Boolean isUnmanaged, final Boolean isSystem, final Boolean isDefault)
    {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);

        // The group is built before the unmanaged check so that the same value can later be
        // matched in onGroupEnd.
        EngineGroup group = newGroup(name, description, isSystem, isDefault);

        // A null isUnmanaged counts as managed.
        if (isUnmanaged != null && isUnmanaged)
        {
            this.skippedGroups.add(group);
            return;
        }

        MetadataEntity<EngineGroup> groupEntity = new MetadataEntity<>(context, group);
        this.listener.onEngineGroupStart(groupEntity);
    }

    private EngineGroup newGroup(final String name, final String description, final Boolean isSystem,
            final Boolean isDefault)
    {
        // Boolean.TRUE.equals treats the null from isGroupDefault as false; for example
        // isSystem=true and isDefault=null give a standard group.
        if (Boolean.TRUE.equals(isGroupDefault(isSystem, isDefault)))
        {
            return EngineGroup.defaultGroup();
        }
        else
        {
            return EngineGroup.standardGroup(name, description);
        }
    }

    /**
     * Returns null when either flag is missing, otherwise true only when both are true.
     */
    private Boolean isGroupDefault(final Boolean isSystem, final Boolean isDefault)
    {
        if (isSystem == null || isDefault == null)
        {
            return null;
        }

        return isSystem && isDefault;
    }

    @Override
    public void onGroupEnd(final ParsingContext ctx, final String name, final String description, final Boolean isSystem,
            final Boolean isDefault)
    {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        // The end callback has no unmanaged flag, so the group is rebuilt from name, description
        // and flags and matched against skippedGroups with EngineGroup equality.
        EngineGroup group = newGroup(name, description, isSystem, isDefault);

        if (this.skippedGroups.contains(group))
        {
            // Removing the group pops one skipped level; if the skipped group holds another
            // unmanaged group, engines stay skipped until both have ended.
            this.skippedGroups.remove(group);
            return;
        }

        MetadataEntity<EngineGroup> groupEntity = new MetadataEntity<>(context, group);
        this.listener.onEngineGroupEnd(groupEntity);
    }

    @Override
    public void onEngine(final ParsingContext ctx, final String fullName, final String label, final String guid,
            final String osType, final String osProductType, final String edition)
    {
        if (!this.skippedGroups.isEmpty())
        {
            // engine belongs to a skipped (unmanaged) group, skip it
            return;
        }

        // Null, empty or whitespace-only OS types, such as "  ", cause the engine to be dropped
        // silently.
        if (osType == null || osType.trim().isEmpty())
        {
            // engines without a known OS type are skipped
            return;
        }

        String name;

        // The full name is preferred; when it is blank, the label is used, even if the label is
        // null.
        if (fullName != null && !fullName.trim().isEmpty())
        {
            name = fullName;
        }
        else
        {
            name = label;
        }

        MetadataContext context = new ParsedMetadataContextAdapter(ctx);

        try
        {
            Engine engine = this.engineFactory.engine(guid, name, osType, osProductType, edition);
            MetadataEntity<Engine> engineEntity = new MetadataEntity<>(context, engine);
            this.listener.onEngine(engineEntity);
        }
        catch (InvalidEnginePropertyException exc)
        {
            // A property the engine factory rejects becomes an incident naming the property, its
            // value and the expected format, and no engine is emitted.
            MetadataIncident incident = new InvalidEngineValueIncident(context, exc.propertyName(),
                    exc.propertyValue(), exc.expectedFormat());

            this.listener.onMetadataIncident(incident);
        }
    }

    @Override
    public void onProperty(final ParsingContext ctx, final String key, final String value)
    {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        try
        {
            Optional<PolicyValue> maybeSetting = this.settingsFactory.settings(key, value);

            // An empty Optional means the factory maps the key to no setting, so nothing is
            // reported.
            if (!maybeSetting.isPresent())
            {
                return;
            }

            MetadataEntity<PolicyValue> settingEntity = new MetadataEntity<>(context, maybeSetting.get());
            this.listener.onSetting(settingEntity);
        }
        catch (InvalidSettingValueException exc)
        {
            this.listener.onMetadataIncident(invalidSettingIncident(context, key, value, exc));
        }
    }

    private MetadataIncident invalidSettingIncident(final MetadataContext context, final String key, final String value,
            final InvalidSettingValueException exc)
    {
        // The exception's hierarchy is carried into the incident alongside the raw key and value.
        return new InvalidSettingValueIncident(context, key, value, exc.hierarchy());
    }

    @Override
    public void onUnknown(final ParsingContext ctx, final String name, final Map<String, String> attributes)
    {
        // Unknown tokens are only logged and produce no event or incident.
        LOGGER.warn("Unknown metadata token has been found: " + name + ", attributes: " + attributes);
    }

    @Override
    public ParsingMode onError(final ParsingContext ctx, final ErrorReason reason, final String value)
    {
        // Errors inside an unmanaged group are neither reported nor able to stop parsing.
        if (!this.skippedGroups.isEmpty())
        {
            // skipped group is being processed, skip it
            return ParsingMode.CONTINUE;
        }

        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = this.listener.onMetadataIncident(incident);

        // Only an explicit STOP from the listener stops the parser; any other mode continues.
        if (mode == ReadingMode.STOP)
        {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }

    @Override
    public FirewallRulesMetadataListener firewallRulesListener()
    {
        // A new instance per call keeps builder state from one firewall block out of the next.
        return new FirewallRulesSettingAdaptingParserListener(this.companyAttributes, this.listener);
    }

    @Override
    public FirewallConfigMetadataListener firewallConfigListener()
    {
        return new FirewallConfigSettingAdaptingParserListener(this.companyAttributes, this.listener);
    }
}
