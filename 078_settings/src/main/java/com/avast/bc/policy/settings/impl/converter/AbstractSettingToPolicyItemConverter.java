/*
 * Base for converters from PolicyValue settings to web policy items. The public convert spreads a
 * setting over platforms and hands each platform to the subclass's two-argument convert, which
 * returns empty when the setting has no mapping there. Subclasses reach metadata through mapping
 * and getMapping.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.stream.Collectors;

abstract class AbstractSettingToPolicyItemConverter implements SettingToPolicyItemConverter {
    private final SettingsMetadata metadata;

    AbstractSettingToPolicyItemConverter(SettingsMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * A setting bound to a platform yields at most one item. Without a platform, each
     * StationPlatform constant is tried in declaration order: with three constants of which two
     * have a mapping, for example, the list holds two items.
     */
    @Override
    public final Collection<PolicyItem> convert(PolicyValue setting) {
        if (setting.hasPlatform()) {
            return convert(setting, setting.platform())
                    .map(Collections::singletonList)
                    .orElse(Collections.emptyList());
        }

        return Arrays.stream(StationPlatform.values())
                .map(platform -> convert(setting, platform))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Class.cast throws ClassCastException on a mismatched type and passes null through unchanged.
     */
    final <T extends PolicyValue> T typed(Class<T> type, PolicyValue value) {
        return type.cast(value);
    }

    final SettingPathToOidMapping mapping(PolicyValuePath hierarchy, StationPlatform platform) {
        return metadata.map(hierarchy, platform);
    }

    /**
     * A null mapping from metadata becomes an empty Optional, which the subclass convert methods
     * turn into no item for that platform.
     */
    protected Optional<SettingPathToOidMapping> getMapping(PolicyValue setting, StationPlatform platform) {
        ArgumentAssertion.mustNotBeNull(setting, "PolicyValue");
        ArgumentAssertion.mustNotBeNull(platform, "Platform");

        SettingPathToOidMapping mapping = mapping(setting.path(), platform);

        return Optional.ofNullable(mapping);
    }
}
