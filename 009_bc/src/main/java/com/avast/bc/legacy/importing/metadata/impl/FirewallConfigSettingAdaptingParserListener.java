/*
 * Turns the three catch-all firewall policy values parsed from a firewall config section into
 * policy settings for the MigrationMetadataListener. Each callback pairs its value with a fixed
 * configuration key. It resolves the pair with a setting factory driven by the sbc descriptor file
 * and forwards any result with its parsing context. Unlike the adnm property path, a value the
 * factory returns nothing for is reported as an incident rather than ignored. Parser errors become
 * incidents, and the listener's reading mode decides whether parsing stops.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.common.model.CompanyAttributes;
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

public final class FirewallConfigSettingAdaptingParserListener implements FirewallConfigMetadataListener {
    private static final String SBC_SETTINGS_DESCRIPTION_FILE = "sbc_settings_descriptors.yml";

    /**
     * The keys are what the setting factory resolves. The shorter names passed alongside them
     * label the incidents.
     */
    private static final String CATCH_ALL_RULE_REPLY_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRuleReply";
    private static final String CATCH_ALL_RULE_HOME_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRuleHome";
    private static final String CATCH_ALL_RULE_PUBLIC_SBC_KEY = "avastcfg://Firewall/Policies/CatchAllRulePublic";

    private final MigrationMetadataListener listener;
    private final SettingFactory settingFactory;

    public FirewallConfigSettingAdaptingParserListener(
        CompanyAttributes companyAttributes,
        MigrationMetadataListener listener) {
        this.listener = listener;
        // Built once per adaptor, and the firewall rules of every format are resolved against the
        // sbc descriptors.
        this.settingFactory =
            new CommonSettingFactory(companyAttributes, new YamlLegacySettingDescriptorProvider(SBC_SETTINGS_DESCRIPTION_FILE));
    }

    @Override
    public void onCatchAllRuleHome(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        // Only a present setting reaches onSetting; failures have already been reported inside
        // readSetting.
        readSetting(context, "CatchAllRuleHome", CATCH_ALL_RULE_HOME_SBC_KEY, value).ifPresent(setting -> {
            MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
            listener.onSetting(metadata);
        });
    }

    @Override
    public void onCatchAllRuleReply(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        readSetting(context, "CatchAllRuleReply", CATCH_ALL_RULE_REPLY_SBC_KEY, value).ifPresent(setting -> {
            MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
            listener.onSetting(metadata);
        });
    }

    @Override
    public void onCatchAllRulePublic(ParsingContext ctx, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        readSetting(context, "CatchAllRulePublic", CATCH_ALL_RULE_PUBLIC_SBC_KEY, value).ifPresent(setting -> {
            MetadataEntity<PolicyValue> metadata = new MetadataEntity<>(context, setting);
            listener.onSetting(metadata);
        });
    }

    @Override
    public ParsingMode onError(ParsingContext ctx, ErrorReason reason, String value) {
        MetadataContext context = new ParsedMetadataContextAdapter(ctx);
        MetadataIncident incident = MetadataIncidentFactory.newIncident(context, reason, value);
        ReadingMode mode = listener.onMetadataIncident(incident);
        // Same mapping as the parser listener: STOP stops, any other answer continues.
        if (mode == ReadingMode.STOP) {
            return ParsingMode.STOP;
        }

        return ParsingMode.CONTINUE;
    }

    /**
     * Returns empty on both failure paths after reporting an incident. The listener's ReadingMode
     * answer is discarded, so a bad catch-all value never stops parsing.
     */
    private Optional<PolicyValue> readSetting(MetadataContext context, String name, String key, String value) {
        try {
            Optional<PolicyValue> maybeSetting = settingFactory.settings(key, value);
            if (!maybeSetting.isPresent()) {
                // An empty result is reported without an exception hierarchy, using the shorter
                // incident constructor.
                listener.onMetadataIncident(new InvalidSettingValueIncident(context, name, value));
            }

            return maybeSetting;
        } catch (InvalidSettingValueException exc) {
            listener.onMetadataIncident(new InvalidSettingValueIncident(context, name, value, exc.hierarchy()));
        }

        // Reached only after an InvalidSettingValueException.
        return Optional.empty();
    }
}
