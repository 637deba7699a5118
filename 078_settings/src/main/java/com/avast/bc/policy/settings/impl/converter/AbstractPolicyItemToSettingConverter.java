/*
 * Base for converters from web policy items to PolicyValue settings: it holds the SettingsMetadata
 * that resolves an oid on a platform to a setting mapping, and it turns an item state into a value
 * state for subclasses to reuse.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValueState;

abstract class AbstractPolicyItemToSettingConverter implements PolicyItemToSettingConverter {
    private final SettingsMetadata metadata;

    AbstractPolicyItemToSettingConverter(SettingsMetadata metadata) {
        this.metadata = metadata;
    }

    final SettingPathToOidMapping map(String oid, StationPlatform platform) {
        return this.metadata.map(oid, platform);
    }

    /**
     * DEFAULT maps to DEFAULT. Every other state, including null, maps to CHANGED.
     */
    PolicyValueState state(PolicyItemState policyItemState) {
        if (policyItemState == PolicyItemState.DEFAULT) {
            return PolicyValueState.DEFAULT;
        }

        return PolicyValueState.CHANGED;
    }
}
