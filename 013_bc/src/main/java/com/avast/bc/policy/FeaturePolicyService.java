/*
 * Deprecated set of service kinds that the builder passes to every object it creates.
 */
package com.avast.bc.policy;

@Deprecated
public enum FeaturePolicyService {
	DEVICE_MANAGEMENT,
	AV,
	PATCH
	;
}
