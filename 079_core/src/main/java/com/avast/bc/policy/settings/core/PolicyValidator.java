package com.avast.bc.policy.settings.core;

import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationResult;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;

import java.util.Collection;

/**
 * PolicyValidator is responsible for validating PolicyItems
 * in order to maintain soft-consistency
 * it enforces parenthood of modules and field items
 */
public interface PolicyValidator {

    /**
     * Validates a single PolicyItem
     *
     * @param policyItem Item been checked
     * @return multi-value wrapper representing successful or erroneous validation state
     */
    PolicyValidationResult validatePolicyItem(PolicyItem policyItem);


    /**
     * Validates a list of PolicyItems
     *
     * @param policyItemList PolicyItem list to be checked
     * @return multi-value wrapper representing successful or erroneous validation state
     */
    PolicyValidationResult validatePolicyItem(Collection<PolicyItem> policyItemList);

}
