/*
 * Reverses the list conversion: takes a policy item whose value is a PolicyList and rebuilds a
 * selection setting from it by mapping the list's OID and its selected value OID back to setting
 * paths.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;

final class PolicyItemToListSettingConverter extends AbstractPolicyItemToSettingConverter {

    PolicyItemToListSettingConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public PolicyValue convert(PolicyItem item) {
        // The cast expects the item's value to be a PolicyList.
        PolicyList list = (PolicyList) item.getValue();
        SettingPathToOidMapping mapping = map(list.getOid(), item.getPlatform());
        PolicyValuePath path = mapping.getPath();
        // The setting's platform is taken from the resolved mapping rather than from the item
        // itself.
        StationPlatform platform = mapping.getPlatform();

        // The selected value OID is resolved against the item's platform, just as the list OID is.
        SettingPathToOidMapping valueMapping = map(list.getValue(), item.getPlatform());
        PolicyValuePath value = valueMapping.getPath();

        return SelectionPolicyValue.newSelection()
                .path(path)
                .on(platform)
                .value(value)
                .build();
    }
}
