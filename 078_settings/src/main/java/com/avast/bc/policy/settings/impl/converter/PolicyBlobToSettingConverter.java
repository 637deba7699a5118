/*
 * Converts a raw blob policy item back into a BlobPolicyValue. It resolves the blob's oid through
 * metadata for the item's platform and copies the raw content and blob type unchanged.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

final class PolicyBlobToSettingConverter extends AbstractPolicyItemToSettingConverter {
    /**
     * Only these two blob type codes are accepted. Any other code throws
     * UnsupportedOperationException before metadata is consulted.
     */
    private static final Set<Integer> SUPPORTED_BLOB_TYPES = ImmutableSet.of(32768, 32769);

    PolicyBlobToSettingConverter(SettingsMetadata metadata) {
        super(metadata);
    }

    @Override
    public PolicyValue convert(PolicyItem item) {
        final PolicyBlobRaw blob = (PolicyBlobRaw) item.getValue();

        if (isSupported(blob.getBlobType())) {
            final SettingPathToOidMapping mapping = this.map(blob.getOid(), item.getPlatform());

            // Path and platform come from the mapping, not from the item. The blob's state becomes
            // DEFAULT or CHANGED through state.
            return new BlobPolicyValue(
                    item.getOrigin(),
                    item.getBrand(),
                    mapping.getPath(),
                    mapping.getPlatform(),
                    this.state(blob.getState()),
                    blob.getRaw(),
                    blob.getBlobType()
            );
        } else {
            throw new UnsupportedOperationException("There is no converter for blob type [" + blob.getBlobType() + "]");
        }
    }

    /**
     * The int is autoboxed for the lookup in the immutable set.
     */
    private static boolean isSupported(int blobType) {
        return SUPPORTED_BLOB_TYPES.contains(blobType);
    }
}
