package com.avast.bc.patch.model.scan;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A patch on one device: the device's id in the patch service and the patch with its state there.
 */
public class DevicePatch {

	private final String deviceId;
	private final Patch patch;

	@JsonCreator
	public DevicePatch(@JsonProperty("deviceId") String deviceId, @JsonProperty("patch") Patch patch) {
		this.deviceId = deviceId;
		this.patch = patch;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Patch getPatch() {
		return patch;
	}

	@Override
	public String toString() {
		return "DevicePatch{" +
			"deviceId=" + deviceId +
			", patch=" + patch +
			'}';
	}
}
