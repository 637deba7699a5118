package com.avast.bc.patch;

import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * An interface of the patch management policy settings.
 */
public interface PatchManagementPolicySettings
{
	/**
	 * Retrieves default values of settings.
	 *
	 * @param companyId Company to which the policy belongs to.
	 * @return Policy default setting values.
	 */
	PatchPolicySetting getSettingDefaults( String companyId );

	/**
	 * @param companyId Company to which the policy belongs to.
	 * @return Current settings values (defaults overridden by the actual policy overrides and enforcements).
	 */
	PatchPolicySetting getSettingValues( String companyId );

	/**
	 * @param companyId Company to which the policy belongs to.
	 * @return Current settings overrides of the policy.
	 */
	PatchPolicySetting getSettingOverrides( String companyId );

	/**
	 * @param companyId Company to which the policy belongs to.
	 * @param policySettingOverrides New values of the overrides.
	 */
	void updateSettingOverrides( String companyId, PatchPolicySetting policySettingOverrides );

	/**
	 * @param companyId Company to which the policy belongs to.
	 * @param deviceIds Devices whose settings should be updated.
	 * @param newSettingOverrides New settings overrides (possibly incomplete) that should be applied to
	 *                            the overrides set for the devices.
	 */
	void updateDeviceSettingsOverrides( String companyId, List<ByteString> deviceIds, PatchPolicySetting newSettingOverrides );

	/**
	 * @param companyId Company to which the policy belongs to.
	 * @param deviceIds Devices whose settings should be updated.
	 * @param overrideName Name of the override that should be removed.
	 */
	void deleteDeviceSettingsOverride( String companyId, List<ByteString> deviceIds, String overrideName );
}
