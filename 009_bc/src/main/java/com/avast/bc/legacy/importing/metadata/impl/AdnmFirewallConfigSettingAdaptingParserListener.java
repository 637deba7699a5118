/*
 * Turns the firewall catch-all rule values reported by a parser into policy settings and hands
 * them to a migration listener. Each of the three callbacks wraps the parser context once,
 * converts the raw string through a shared setting factory under a fixed key, and forwards a
 * MetadataEntity only when the conversion yields a value. A value that converts to nothing, or
 * whose conversion throws InvalidSettingValueException, is reported as an incident instead. Parser
 * errors become incidents as well, and the listener's reply decides whether parsing goes on.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataListener;
import com.avast.bc.legacy.importing.metadata.impl.setting.CommonSettingFactory;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.SettingFactory;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.YamlLegacySettingDescriptorProvider;
import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.InvalidSettingValueIncident;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

public final class AdnmFirewallConfigSettingAdaptingParserListener implements FirewallConfigMetadataListener {
    /**
     * Descriptor file given to the YAML descriptor provider that backs the setting factory.
     */
    private static final String SBC_SETTINGS_DESCRIPTION_FILE = "sbc_settings_descriptors.yml";

    /**
     * Keys passed to the setting factory to pick the conversion for each catch-all value; the
     * short names used in incidents are passed separately by each callback.
     */
    private static final String CATCH_ALL_RULE_REPLY_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRuleReply";
    private static final String CATCH_ALL_RULE_HOME_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRuleHome";
    private static final String CATCH_ALL_RULE_PUBLIC_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRulePublic";

    private final MigrationMetadataListener listener;
    private final SettingFactory settingFactory;

    public AdnmFirewallConfigSettingAdaptingParserListener(MigrationMetadataListener listener) {
        this.listener = listener;
        // Built once per listener and reused by every readSetting call.
        settingFactory = new CommonSettingFactory(new YamlLegacySettingDescriptorProvider(SBC_SETTINGS_DESCRIPTION_FILE));
    }

    @Override
    public void onCatchAllRuleHome(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        // The same context object goes into both the incident and the entity, so either one points
        // at the same parse location; the short name only labels incidents.
        readSetting(context, "CatchAllRuleHome", CATCH_ALL_RULE_HOME_SBC_KEY, value)
            .ifPresent(setting -> {
                    MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
                    listener.onSetting(metadata);
                }
            );
    }

    @Override
    public void onCatchAllRuleReply(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        // Same flow as the home rule, with the reply key and name.
        readSetting(context, "CatchAllRuleReply", CATCH_ALL_RULE_REPLY_SBC_KEY, value)
            .ifPresent(setting -> {
                    MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
                    listener.onSetting(metadata);
                }
            );
    }

    @Override
    public void onCatchAllRulePublic(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        // Same flow again, for the public rule.
        readSetting(context, "CatchAllRulePublic", CATCH_ALL_RULE_PUBLIC_SBC_KEY, value)
            .ifPresent(setting -> {
                    MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
                    listener.onSetting(metadata);
                }
            );
    }

    @Override
    public ParsingMode onError(ParsingContext ctx, ErrorReason reason, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);

        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = listener.onMetadataIncident(incident);

        // Only an explicit STOP halts parsing; any other reply, including null, maps to CONTINUE.
        if (mode == ReadingMode.STOP) {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }

    /**
     * Converts one raw value and reports its failures itself, so callers only act on a present
     * result; both failure paths give an empty Optional.
     */
    private Optional<PolicyValue> readSetting(MetadataContext context, String name, String key, String value) {
        try {
            Optional<PolicyValue> maybeSetting = settingFactory.settings(key, value);

            // An empty result is reported without hierarchy detail, and the empty Optional still
            // goes back to the caller, which then sends no setting.
            if (!maybeSetting.isPresent()) {
                listener.onMetadataIncident(new InvalidSettingValueIncident(context, name, value));
            }

            return maybeSetting;
        } catch (InvalidSettingValueException exc) {
            // The exception's hierarchy is attached to the incident, and the exception goes no
            // further than this method.
            listener.onMetadataIncident(new InvalidSettingValueIncident(context, name, value, exc.hierarchy()));
            return Optional.empty();
        }
    }
}
