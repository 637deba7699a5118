/*
 * Response body for a setting assignment: a status text, the setting's web id and the devices that
 * failed, serialized under status, setting_id and failed_devices.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FailedDevice;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class ManagedSettingAssignmentResource {



	private final String status;

	private final String settingId;

	/**
	 * Kept as the given reference and exposed in JSON as failed_devices.
	 */
	private final Collection<FailedDevice> missingIds;

	public ManagedSettingAssignmentResource(String status, String settingId, Collection<FailedDevice> missingIds) {
		this.status = status;
		this.settingId = settingId;
		this.missingIds = missingIds;
	}

	@JsonProperty("setting_id")
	public String getSettingId() {
		return settingId;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("failed_devices")
	public Collection<FailedDevice> getMissingIds() {
		return missingIds;
	}
}
