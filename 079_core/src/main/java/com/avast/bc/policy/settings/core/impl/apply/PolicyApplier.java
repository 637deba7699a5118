/*
 * Declares an empty interface that has no methods or constants.
 */
package com.avast.bc.policy.settings.core.impl.apply;

public interface PolicyApplier {
}
