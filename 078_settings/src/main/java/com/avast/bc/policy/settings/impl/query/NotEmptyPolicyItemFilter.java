package com.avast.bc.policy.settings.impl.query;

import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;

import java.util.function.Predicate;

/**
 * Predicate (filter) class which can filter not empty policy items or table types.
 */
final class NotEmptyPolicyItemFilter implements Predicate<PolicyItem> {

    @Override
    public boolean test(final PolicyItem policyItem) {

        // Only a table with zero rows is rejected. A null value is not a PolicyTable, so it
        // passes, as does every other value type.
        final PolicyValue value = policyItem.getValue();
        if (value instanceof PolicyTable) {
            final PolicyTable tableValue = (PolicyTable) value;
            if (tableValue.getRows().length == 0) {
                return false;
            }
        }

        // all values which are not table type values are valid.
        return true;
    }

}
