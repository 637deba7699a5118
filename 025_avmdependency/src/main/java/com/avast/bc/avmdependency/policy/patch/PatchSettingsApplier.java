/*
 * Adapts the generic settings-applier contract to patch: for each endpoint setting id, it forwards
 * the origin, brand, patch feature policy and compiled changes from a prebuilt PatchSettingsApply
 * to PatchPolicyApplier, and it reports the PATCH service.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.device.policy.SettingsApplier;
import com.avast.dm.model.EndpointService;

public class PatchSettingsApplier implements SettingsApplier {
	private final PatchPolicyApplier policyApplier;
	private final PatchSettingsApply patchSettingsApply;

	public PatchSettingsApplier(PatchPolicyApplier policyApplier, PatchSettingsApply patchSettingsApply) {
		this.policyApplier = policyApplier;
		this.patchSettingsApply = patchSettingsApply;
	}

	@Override
	public void applySettings(String endpointSettingId) {
		policyApplier.applySetting(endpointSettingId, patchSettingsApply.getOrigin(), patchSettingsApply.getBrand(),
				patchSettingsApply.getFeaturePolicy(), patchSettingsApply.getCompiledChanges());
	}

	@Override
	public EndpointService getService() {
		return EndpointService.PATCH;
	}
}
