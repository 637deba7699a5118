/*
 * Builds a list policy value at the list's path, converting each item through the shared
 * PolicyValueFactory with the item metadata, so items follow the same type rules as standalone
 * values.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.ListPolicyValue;
import com.avast.bc.policy.value.PolicyValue;

import java.util.List;
import java.util.stream.Collectors;

final class ListPolicyValueFactory {

    private final PolicyValueFactory policyValueFactory;

    ListPolicyValueFactory(PolicyValueFactory policyValueFactory) {
        this.policyValueFactory = policyValueFactory;
    }

    public PolicyValue newPolicyValue(MetadataList metadata, MetadataValue itemMetadata,
                                      List<?> items, StationPlatform platform) {

        // Item order is kept, and an empty list yields a list value with no items.
        List<PolicyValue> itemValues =
                items.stream()
                        .map(obj -> newPolicyListItem(itemMetadata, obj, platform))
                        .collect(Collectors.toList());

        return ListPolicyValue.newList()
                .path(metadata.path())
                .on(platform)
                .withItems(itemValues)
                .build();
    }

    /**
     * Each item is converted with the list's platform, not a platform of its own.
     */
    private PolicyValue newPolicyListItem(MetadataValue metadata, Object value, StationPlatform platform) {
        return policyValueFactory.newPolicyValue(metadata, value, platform);
    }
}
