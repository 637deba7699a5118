/*
 * Declares an empty interface with no methods.
 */
package com.avast.bc.policy.settings.core.impl.read;

public interface PolicyReader {
}
