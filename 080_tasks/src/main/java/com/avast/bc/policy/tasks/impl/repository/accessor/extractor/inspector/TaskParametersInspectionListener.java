/*
 * Callback interface for the inspector's walk. onNode and onList return CONTINUE to descend into
 * children or SKIP_SUBVALUES to stop below that point; the defaults continue, and onValue does
 * nothing.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector;

public interface TaskParametersInspectionListener {
    enum InspectionResult {
        CONTINUE, SKIP_SUBVALUES
    }

    default InspectionResult onNode(ReflectiveInvocationChain chain) {
        return InspectionResult.CONTINUE;
    }

    default InspectionResult onList(ReflectiveInvocationChain chain) {
        return InspectionResult.CONTINUE;
    }

    default void onValue(ReflectiveInvocationChain chain) {

    }
}
