package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Top-level firewall application rules blob holding the ordered group list.
 */
public class ApplicationRulesGroups implements SerializablePolicyBlob {
	private List<ApplicationRulesGroup> appGroups;

	/**
	 * Takes the builder's list by reference; no copy is made.
	 */
	private ApplicationRulesGroups(Builder builder) {
		this.appGroups = builder.appGroups;
	}

	public List<ApplicationRulesGroup> getAppGroups() {
		return appGroups;
	}

	public void setAppGroups(List<ApplicationRulesGroup> appGroups) {
		this.appGroups = appGroups;
	}

	/**
	 * The applications of group 0, the Avast Business group that the console edits. Empty when
	 * there is no group or the group holds no list.
	 */
	public List<ApplicationRulesApplication> getBusinessApplicationRules() {
		if (appGroups == null || appGroups.isEmpty() || appGroups.get(0) == null
				|| appGroups.get(0).getApplications() == null) {
			return Collections.emptyList();
		}
		return appGroups.get(0).getApplications();
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("appGroups", appGroups)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(appGroups);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ApplicationRulesGroups other = (ApplicationRulesGroups) obj;
		return Objects.equal(this.appGroups, other.appGroups);
	}

	/**
	 * Creates builder to build {@link ApplicationRulesGroups}.
	 * 
	 * @return created builder
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Creates builder to build {@link ApplicationRulesGroups}, initialized with copy of given original object.
	 * 
	 * @return created builder
	 */

	public static Builder newBuilder(ApplicationRulesGroups original) {
		return new Builder(original);
	}

	/**
	 * Builder to build {@link ApplicationRulesGroups}.
	 */
	public static class Builder {
		private List<ApplicationRulesGroup> appGroups;

		public Builder() {
		}

		/**
		 * Initialize builder with copy of given original object.
		 */
		public Builder(ApplicationRulesGroups original) {
			this.appGroups = original.appGroups == null ? null : new ArrayList<ApplicationRulesGroup>(original.appGroups);
		}

		public Builder withAppGroups(List<ApplicationRulesGroup> appGroups) {
			this.appGroups = appGroups;
			return this;
		}

		// puts the group at the first position, replacing any group already there
		public Builder withAppGroup0(ApplicationRulesGroup appGroup) {
			if (appGroups == null) {
				appGroups = new ArrayList<ApplicationRulesGroup>();
			}
			if (appGroups.isEmpty()) {
				appGroups.add(appGroup);
			} else {
				appGroups.set(0, appGroup);
			}
			return this;
		}

		public Builder emptyList() {
			this.appGroups = new ArrayList<ApplicationRulesGroup>();
			return this;
		}

		public ApplicationRulesGroups build() {
			return new ApplicationRulesGroups(this);
		}
	}
}
