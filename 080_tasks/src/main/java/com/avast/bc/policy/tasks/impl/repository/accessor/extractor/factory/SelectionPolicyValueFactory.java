/*
 * Builds a selection value whose value is a path one level below the selection's own path, named
 * by the lowercased text of the given value; for example, a value whose toString is "High" at path
 * P selects P extended by "high".
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;

public final class SelectionPolicyValueFactory {

    public PolicyValue newPolicyValue(MetadataValue metadata, Object value, StationPlatform platform) {
        PolicyValuePath selectionPath = metadata.path();
        PolicyValuePath valuePath = selectionPath.newLevel(value.toString().toLowerCase());

        return SelectionPolicyValue.newSelection()
                .path(selectionPath).on(platform)
                .value(valuePath)
                .build();
    }
}
