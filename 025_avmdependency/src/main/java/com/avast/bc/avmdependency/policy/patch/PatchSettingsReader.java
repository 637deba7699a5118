/*
 * Adapts the generic settings-reader contract to patch: for an endpoint setting id, it asks
 * PatchPolicyReader for a snapshot of policy updates using the policy id, company id, revision and
 * feature set held by a prebuilt PatchSettingsRead. It then wraps that list in a ReadSetting
 * tagged with the PATCH service.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.device.policy.ReadSetting;
import com.avast.bc.device.policy.SettingsReader;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.dm.model.EndpointService;

import java.util.List;

public class PatchSettingsReader implements SettingsReader<List<PolicyUpdate>> {
	private final PatchPolicyReader policyReader;
	private final PatchSettingsRead patchSettingsRead;

	public PatchSettingsReader(PatchPolicyReader policyReader, PatchSettingsRead patchSettingsRead) {
		this.policyReader = policyReader;
		this.patchSettingsRead = patchSettingsRead;
	}

	@Override
	public ReadSetting<List<PolicyUpdate>> readSettings(String endpointSettingId) {
		List<PolicyUpdate> snapshot = policyReader.readSettingsSnapshot(endpointSettingId,
				patchSettingsRead.getPolicyId(),
				patchSettingsRead.getCompanyId(),
				patchSettingsRead.getRevision(),
				patchSettingsRead.getFeatureWithPlatform());

		return new ReadSetting<>(endpointSettingId, snapshot, EndpointService.PATCH);
	}

	@Override
	public EndpointService getService() {
		return EndpointService.PATCH;
	}
}
