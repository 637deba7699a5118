/*
 * Marker type with no members, implemented by blob models such as ApplicationRulesApplication.
 */
package com.avast.bc.policy.settings.core.impl.model.blob;

abstract public interface PresentablePolicyBlob {
	// empty interface
}
