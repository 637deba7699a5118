/*
 * Converts a primitive web value into a SimplePolicyValue by resolving its oid to a path and
 * platform through metadata. The item form unwraps the value and delegates to the overload, which
 * the table converter also calls directly for primitive cells.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyPrimitiveValue;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

final class PolicyItemToSimpleSettingConverter extends AbstractPolicyItemToSettingConverter {

    public PolicyItemToSimpleSettingConverter(SettingsMetadata mapper) {
        super(mapper);
    }

    @Override
    public final PolicyValue convert(PolicyItem item) {
        final PolicyPrimitiveValue<?> value = (PolicyPrimitiveValue<?>) item.getValue();

        return convert(item.getOrigin(), item.getBrand(), value, item.getPlatform());
    }

    /**
     * The value's type is taken from its runtime class, so the wrapped value must be non-null.
     * Path and platform both come from the mapping, and the state becomes DEFAULT or CHANGED.
     */
    SimplePolicyValue convert(CompanyOrigin origin, Brand brand, PolicyPrimitiveValue<?> value, StationPlatform platform) {
        String oid = value.getOid();

        SettingPathToOidMapping mapping = this.map(oid, platform);
        return SimplePolicyValue.newValue()
                .from(origin, brand)
                .path(mapping.getPath())
                .on(mapping.getPlatform())
                .ofType(value.getValue().getClass())
                .havingValue(value.getValue())
                .ofState(this.state(value.getState()))
                .build();
    }
}
