/*
 * Turns a default-valued setting into a policy item for one platform at a time. The item carries
 * only the mapped oid and the DEFAULT state, with no concrete value.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyDefault;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.DefaultPolicyValue;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

final class DefaultSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {

    public DefaultSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        // The cast runs first, so a setting of another type throws ClassCastException even where
        // no mapping exists.
        DefaultPolicyValue defaultSetting = (DefaultPolicyValue) setting;

        SettingPathToOidMapping hierarchyMapping = mapping(defaultSetting.path(), platform);

        // When the path has no mapping on this platform there is no item, and the base convert
        // drops that platform from its list.
        if (hierarchyMapping == null) {
            return Optional.empty();
        }

        PolicyDefault defaultPolicy = new PolicyDefault();
        defaultPolicy.setOid(hierarchyMapping.getOid());
        defaultPolicy.setState(PolicyItemState.DEFAULT);

        // Feature comes from the mapping; origin and brand are copied from the setting.
        PolicyItem item = new PolicyItem();
        item.setOrigin(defaultSetting.origin());
        item.setBrand(defaultSetting.brand());
        item.setValue(defaultPolicy);
        item.setPlatform(platform);
        item.setFeature(hierarchyMapping.getFeature());

        return Optional.of(item);
    }
}
