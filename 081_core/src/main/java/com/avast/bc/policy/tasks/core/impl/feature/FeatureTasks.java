/*
 * Binds one license feature to its list of FeatureTask entries and to a FeatureSerializer. Callers
 * read the tasks through a read-only view. The three find methods look up task parameter blobs,
 * parameter models and result models by feature, platform and command, and pass each call straight
 * to the serializer. Equality covers the feature, the serializer and the tasks.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.task.TaskCommand;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializer;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class FeatureTasks {
	private final BCLicenseFeature feature;
	private final Collection<FeatureTask> tasks;
	private final FeatureSerializer serializer;

	public FeatureTasks(BCLicenseFeature feature, FeatureSerializer serializer, FeatureTask... tasks) {
		// Only the feature is checked here; a null serializer is accepted and is reached only when
		// a find method is called.
		if (feature == null) {
			throw new IllegalArgumentException("Feature must not be null.");
		}

		this.feature = feature;
		this.serializer = serializer;
		// An explicit null array becomes an empty list. Otherwise the varargs are copied, so later
		// changes to the caller's array do not reach this object.
		if (tasks == null) {
			this.tasks = Collections.emptyList();
		} else {
			this.tasks = new ArrayList<>(Arrays.asList(tasks));
		}
	}

	public BCLicenseFeature getFeature() {
		return feature;
	}

	public Collection<FeatureTask> getTasks() {
		// Returns a read-only view over the internal list rather than a copy.
		return Collections.unmodifiableCollection(tasks);
	}

	/**
	 * Uses the feature passed in by the caller, not the stored one, so the two may differ.
	 */
	public int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
		return serializer.findTaskParametersBlob(feature, platform, taskCommand);
	}

	public String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
		return serializer.findTaskParametersModel(feature, platform, taskCommand);
	}

	public String findTaskResultsModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand, int resultsModelType) {
		return serializer.findTaskResultsModel(feature, platform, taskCommand, resultsModelType);
	}

	@Override
	public String toString() {
		// The serializer is not shown in the text.
		return "FeatureTasks[" + feature + ",tasks=" + tasks + "]";
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(feature, serializer, tasks);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}

		final FeatureTasks other = (FeatureTasks) obj;
		// Lists compare by their elements, so a null task array and an empty one give equal
		// objects.
		return Objects.equal(feature, other.feature) &&
			Objects.equal(serializer, other.serializer) &&
			Objects.equal(tasks, other.tasks);
	}
}
