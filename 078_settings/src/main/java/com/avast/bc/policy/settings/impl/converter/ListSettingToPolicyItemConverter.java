/*
 * Turns a selection setting into a web policy item for one platform by looking up the OIDs of both
 * the setting's path and its selected value, skipping settings whose path has no mapping on that
 * platform.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;

import java.util.Optional;

final class ListSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {
    public ListSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        // The cast expects every setting routed here to be a SelectionPolicyValue; any other type
        // throws ClassCastException.
        SelectionPolicyValue listSetting = (SelectionPolicyValue) setting;

        SettingPathToOidMapping hierarchyMapping = mapping(setting.path(), platform);
        // An empty result means this setting has no OID on the given platform, so no item is
        // produced for it.
        if (hierarchyMapping == null) return Optional.empty();

        PolicyList listPolicy = new PolicyList();
        listPolicy.setOid(hierarchyMapping.getOid());
        // The list entry is always marked CHANGED.
        listPolicy.setState(PolicyItemState.CHANGED);

        // The selected value is itself a setting path, so it is translated to its own OID through
        // the same platform lookup as the setting path.
        String oidek = mapping(listSetting.value(), platform).getOid();
        listPolicy.setValue(oidek);

        PolicyItem item = new PolicyItem();
        item.setOrigin(setting.origin());
        item.setBrand(setting.brand());
        item.setValue(listPolicy);
        item.setPlatform(platform);
        // The feature comes from the mapping of the setting path, not the mapping of the selected
        // value.
        item.setFeature(hierarchyMapping.getFeature());

        return Optional.of(item);
    }
}
