/*
 * Turns a blob setting into a web policy item for one platform, returning empty when metadata has
 * no mapping for the setting's path on that platform.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Optional;

public class BlobSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {

    BlobSettingToPolicyItemConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {

        Optional<SettingPathToOidMapping> maybeMapping = getMapping(setting, platform);
        if (!maybeMapping.isPresent()) {
            return Optional.empty();
        }

        SettingPathToOidMapping mapping = maybeMapping.get();
        // The cast requires a BlobPolicyValue; any other type throws ClassCastException.
        BlobPolicyValue blobSetting = (BlobPolicyValue) setting;

        PolicyBlobRaw blob = new PolicyBlobRaw();
        blob.setOid(mapping.getOid());
        // The state is always CHANGED here; the setting's own state is not read.
        blob.setState(PolicyItemState.CHANGED);
        blob.setRaw(blobSetting.getBlob());
        blob.setBlobType(blobSetting.getBlobType());

        // Origin and brand come from the setting, while oid and feature come from the platform
        // mapping.
        PolicyItem item = new PolicyItem();
        item.setOrigin(setting.origin());
        item.setBrand(setting.brand());
        item.setValue(blob);
        // The item carries the platform argument, not one read from the setting, so each platform
        // tried by the base convert gets its own item.
        item.setPlatform(platform);
        item.setFeature(mapping.getFeature());

        return Optional.of(item);
    }
}
