/*
 * Converts a web list item into a SelectionPolicyValue. The list's own oid and its selected value,
 * which is also an oid, are both resolved through metadata to paths on the same platform. The
 * package-level overload is also called by the table converter for list cells.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

final class PolicyItemToSelectionSettingConverter extends AbstractPolicyItemToSettingConverter {

    PolicyItemToSelectionSettingConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    SelectionPolicyValue convert(CompanyOrigin origin, Brand brand, PolicyList list, StationPlatform platform) {
        SettingPathToOidMapping mapping = this.map(list.getOid(), platform);
        PolicyValuePath path = mapping.getPath();
        // The selected value is translated the same way as the oid, so it must be an oid that
        // metadata knows for this platform.
        SettingPathToOidMapping valueMapping = this.map(list.getValue(), platform);
        PolicyValuePath value = valueMapping.getPath();

        return SelectionPolicyValue.newSelection()
                .from(origin, brand)
                .path(path)
                .on(platform)
                .value(value)
                .ofState(this.state(list.getState()))
                .build();
    }

    @Override
    public PolicyValue convert(PolicyItem item) {
        final PolicyList list = (PolicyList) item.getValue();

        return convert(item.getOrigin(), item.getBrand(), list, item.getPlatform());
    }
}
