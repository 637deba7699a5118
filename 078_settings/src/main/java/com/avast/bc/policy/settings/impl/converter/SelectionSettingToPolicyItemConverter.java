/*
 * Turns a selection setting into a web list item for one platform. The setting's path becomes the
 * list oid, and its selected value, itself a path, becomes the list's value oid, with both mapped
 * on the same platform.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;

import java.util.Optional;

final class SelectionSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {

    public SelectionSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        SelectionPolicyValue listSetting = (SelectionPolicyValue) setting;

        SettingPathToOidMapping hierarchyMapping = mapping(setting.path(), platform);

        // Without a mapping for the setting's path the result is empty, and the base convert skips
        // that platform.
        if (hierarchyMapping == null) {
            return Optional.empty();
        }

        PolicyList listPolicy = new PolicyList();
        listPolicy.setOid(hierarchyMapping.getOid());
        // The state is always CHANGED; the setting's own state is not consulted.
        listPolicy.setState(PolicyItemState.CHANGED);

        // The selected path must also have a mapping on this platform for its oid to be read here.
        String oidek = this.mapping(listSetting.value(), platform).getOid();
        listPolicy.setValue(oidek);

        PolicyItem item = new PolicyItem();
        item.setOrigin(setting.origin());
        item.setBrand(setting.brand());
        item.setValue(listPolicy);
        item.setPlatform(platform);
        item.setFeature(hierarchyMapping.getFeature());

        return Optional.of(item);
    }
}
