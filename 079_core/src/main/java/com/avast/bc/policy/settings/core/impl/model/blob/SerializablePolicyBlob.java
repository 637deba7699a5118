/*
 * Marker type with no members, implemented by ApplicationRulesGroups among the blob models.
 */
package com.avast.bc.policy.settings.core.impl.model.blob;

abstract public interface SerializablePolicyBlob {
	// empty interface
}
