/*
 * Immutable value describing one station platform for a feature task: whether it is enabled, which
 * platform it is, and optional task defaults as a protobuf ByteString. The two constructors differ
 * only in how the defaults are obtained, and equals and hashCode compare all three fields so
 * instances can serve as set or map keys.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class FeatureTaskPlatform {

	private final StationPlatform stationPlatform;
	private final boolean platformEnabled;
	private final ByteString taskDefaults;

	public FeatureTaskPlatform(boolean platformEnabled, StationPlatform platform, String taskDefaultsFile) {
		this.platformEnabled = platformEnabled;
		this.stationPlatform = platform;
		// Defaults are loaded once, when the object is built, from the given file through
		// FeatureUtils.
		this.taskDefaults = FeatureUtils.loadTaskDefaults(taskDefaultsFile);
	}

	public FeatureTaskPlatform(boolean platformEnabled, StationPlatform platform) {
		this.platformEnabled = platformEnabled;
		this.stationPlatform = platform;
		// Without a defaults file, getTaskDefaults returns null, and two such instances with the
		// same flag and platform compare equal.
		this.taskDefaults = null;
	}

	public StationPlatform getStationPlatform() {
		return stationPlatform;
	}

	public ByteString getTaskDefaults() {
		return taskDefaults;
	}

	public boolean isPlatformEnabled() {
		return platformEnabled;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal objects always share a hash code.
		return Objects.hashCode(platformEnabled, stationPlatform, taskDefaults);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final FeatureTaskPlatform other = (FeatureTaskPlatform) obj;
		return Objects.equal(platformEnabled, other.platformEnabled) &&
			Objects.equal(stationPlatform, other.stationPlatform) &&
			Objects.equal(taskDefaults, other.taskDefaults);
	}
}
