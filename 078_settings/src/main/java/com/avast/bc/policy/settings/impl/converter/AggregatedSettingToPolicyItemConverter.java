/*
 * Dispatches a PolicyValue setting to the converter for its concrete class, covering simple,
 * selection, table, blob and default values. Because it extends the abstract base, the inherited
 * convert(setting) spreads the setting over platforms and calls this class's per-platform convert,
 * which hands off to the specific converter.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.DefaultPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

final class AggregatedSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {
    private final Map<Class<?>, SettingToPolicyItemConverter> converters;

    AggregatedSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
        converters = initConverters(metadata);
    }

    /**
     * The table converter is built with the same simple and selection instances registered here,
     * so table cells share their conversion.
     */
    private Map<Class<?>, SettingToPolicyItemConverter> initConverters(SettingsMetadata metadata) {
        Map<Class<?>, SettingToPolicyItemConverter> converters = new HashMap<>();
        SimpleSettingToPolicyItemConverter simpleValueConverter = new SimpleSettingToPolicyItemConverter(metadata);
        SelectionSettingToPolicyItemConverter selectionValueConverter = new SelectionSettingToPolicyItemConverter(metadata);
        converters.put(SimplePolicyValue.class, simpleValueConverter);
        converters.put(SelectionPolicyValue.class, selectionValueConverter);
        converters.put(TablePolicyValue.class, new TableSettingToPolicyItemConverter(metadata, simpleValueConverter, selectionValueConverter));
        converters.put(BlobPolicyValue.class, new BlobSettingToPolicyItemConverter(metadata));
        converters.put(DefaultPolicyValue.class, new DefaultSettingToPolicyItemConverter(metadata));
        return converters;
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        // Lookup is by exact runtime class, so a subclass of a registered type finds no entry. The
        // setting's class must be one of the five keys.
        SettingToPolicyItemConverter converter = converters.get(setting.getClass());
        return converter.convert(setting, platform);
    }
}
