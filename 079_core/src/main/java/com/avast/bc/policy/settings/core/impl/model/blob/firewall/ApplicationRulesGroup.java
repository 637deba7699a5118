/*
 * Named list of application entries, made through a Builder whose build passes the builder to the
 * private constructor. The name is fixed once built, while setApplications can replace the list.
 * equals and hashCode use both, so list order and contents decide equality.
 */
package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class ApplicationRulesGroup {
	private final String name;
	/**
	 * Stays null when the builder had neither withApplications nor emptyList called, and
	 * getApplications then returns null.
	 */
	private List<ApplicationRulesApplication> applications;

	private ApplicationRulesGroup(Builder builder) {
		this.applications = builder.applications;
		this.name = builder.name;
	}

	public String getName() {
		return name;
	}

	public List<ApplicationRulesApplication> getApplications() {
		return applications;
	}

	public void setApplications(List<ApplicationRulesApplication> applications) {
		this.applications = applications;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("name", name)
				.add("applications", applications)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name, applications);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ApplicationRulesGroup other = (ApplicationRulesGroup) obj;
		return Objects.equal(this.name, other.name) && Objects.equal(this.applications, other.applications);
	}

	/**
	 * Creates builder to build {@link ApplicationRulesGroup}.
	 * 
	 * @return created builder
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Creates builder to build {@link ApplicationRulesGroup}, initialized with copy of given original object.
	 * 
	 * @return created builder
	 */

	public static Builder newBuilder(ApplicationRulesGroup original) {
		return new Builder(original);
	}

	/**
	 * Builder to build {@link ApplicationRulesGroup}.
	 */
	public static class Builder {
		private String name;
		private List<ApplicationRulesApplication> applications;

		public Builder() {
		}

		/**
		 * Initialize builder with copy of given original object.
		 */
		public Builder(ApplicationRulesGroup original) {
			// Shares the original's list object, so adding to the list through either the new
			// group or the original changes both.
			name = original.name;
			applications = original.applications;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withApplications(List<ApplicationRulesApplication> applications) {
			this.applications = applications;
			return this;
		}

		/**
		 * Replaces any list set earlier with a new empty ArrayList owned by this builder.
		 */
		public Builder emptyList() {
			this.applications = new ArrayList<ApplicationRulesApplication>();
			return this;
		}

		public ApplicationRulesGroup build() {
			return new ApplicationRulesGroup(this);
		}
	}
}
