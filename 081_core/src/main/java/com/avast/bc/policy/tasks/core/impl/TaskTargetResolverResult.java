/*
 * Holds the outcome of target resolution: the deduplicated group and station id lists, the
 * requested targets as they were given, and whether anything is targeted. Instances are created
 * only through the nested Builder, and the private constructor copies its fields into final
 * fields. The lists are stored by reference, not copied. equals, hashCode and toString all cover
 * the same four fields.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.web.TaskAssignments;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class TaskTargetResolverResult
{
	private final List<ByteString> targetedGroups;
	private final List<ByteString> targetedStations;
	private final TaskAssignments requestedTargets;
	private final boolean hasTargets;

	/**
	 * A builder field that was never set arrives here as null, or as false for hasTargets.
	 */
	private TaskTargetResolverResult(Builder builder)
	{
		targetedGroups = builder.targetedGroups;
		targetedStations = builder.targetedStations;
		requestedTargets = builder.requestedTargets;
		hasTargets = builder.hasTargets;
	}

	public List<ByteString> getTargetedGroups()
	{
		return targetedGroups;
	}

	public List<ByteString> getTargetedStations()
	{
		return targetedStations;
	}

	public TaskAssignments getRequestedTargets()
	{
		return requestedTargets;
	}

	public boolean hasTargets()
	{
		return hasTargets;
	}

	@Override
	public int hashCode()
	{
		// Uses the same four fields as equals, so equal results give equal hash codes.
		return Objects.hashCode(targetedGroups, targetedStations, requestedTargets, hasTargets);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// An exact class match is used instead of instanceof, so an instance of a subclass never
		// equals this one.
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		final TaskTargetResolverResult other = (TaskTargetResolverResult) obj;
		return Objects.equal(this.targetedGroups, other.targetedGroups)
			&& Objects.equal(this.targetedStations, other.targetedStations)
			&& Objects.equal(this.requestedTargets, other.requestedTargets)
			&& Objects.equal(this.hasTargets, other.hasTargets);
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("targetedGroups", targetedGroups)
			.add("targetedStations", targetedStations)
			.add("requestedTargets", requestedTargets)
			.add("hasTargets", hasTargets)
			.toString();
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	/**
	 * Mutable and reusable: each build() creates a new result from the current values, so a later
	 * setter call replaces only the builder's reference and leaves results already built as they
	 * were.
	 */
	public static class Builder
	{
		private List<ByteString> targetedGroups;
		private List<ByteString> targetedStations;
		private TaskAssignments requestedTargets;
		private boolean hasTargets;

		public Builder()
		{
		}

		public Builder withTargetedGroups(List<ByteString> targetedGroups)
		{
			this.targetedGroups = targetedGroups;
			return this;
		}

		public Builder withTargetedStations(List<ByteString> targetedStations)
		{
			this.targetedStations = targetedStations;
			return this;
		}

		public Builder withRequestedTargets(TaskAssignments requestedTargets)
		{
			this.requestedTargets = requestedTargets;
			return this;
		}

		public Builder withHasTargets(boolean hasTargets)
		{
			this.hasTargets = hasTargets;
			return this;
		}

		public TaskTargetResolverResult build()
		{
			return new TaskTargetResolverResult(this);
		}
	}
}
