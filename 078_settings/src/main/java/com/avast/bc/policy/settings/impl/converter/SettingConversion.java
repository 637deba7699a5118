/*
 * Turns web-layer PolicyItem objects into PolicyValue settings and back by handing each call to
 * one of two aggregated converters, both built from the same SettingsMetadata. The batch methods
 * stream a collection through the single-value calls and keep the input order.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class SettingConversion {

    private final PolicyItemToSettingConverter itemToSettingConverter;
    private final SettingToPolicyItemConverter settingToPolicyItemConverter;

    @Inject
    public SettingConversion(SettingsMetadata mapper) {
        itemToSettingConverter = new AggregatedPolicyItemToSettingConverter(mapper);
        settingToPolicyItemConverter = new AggregatedSettingToPolicyItemConverter(mapper);
    }

    public PolicyValue convert(PolicyItem item) {
        return itemToSettingConverter.convert(item);
    }

    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        return settingToPolicyItemConverter.convert(setting, platform);
    }

    /**
     * The form without a platform returns a collection, because one setting may yield several
     * items; convertSettings builds on it.
     */
    public Collection<PolicyItem> convert(PolicyValue setting) {
        return settingToPolicyItemConverter.convert(setting);
    }

    /**
     * Each setting may give zero or more items and flatMap joins them, so the list size need not
     * match the input: two settings giving 3 and 0 items produce a list of 3.
     */
    public List<PolicyItem> convertSettings(Collection<PolicyValue> settings) {
        return settings.stream()
                       .map(this::convert)
                       .flatMap(Collection::stream)
                       .collect(Collectors.toList());
    }

    /**
     * Produces exactly one PolicyValue per item, so the output has the same size as the input.
     */
    public List<PolicyValue> convertPolicyItems(Collection<PolicyItem> items) {
        return items.stream()
                    .map(this::convert)
                    .collect(Collectors.toList());
    }
}
