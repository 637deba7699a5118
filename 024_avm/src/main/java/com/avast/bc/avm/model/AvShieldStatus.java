/*
 * Immutable value that holds one feature string and five boolean flags. It can be built through
 * the public six-argument constructor or through the nested Builder. The Builder starts either
 * from defaults (null feature, all flags false) or from a copy of an existing status, so a caller
 * can change one flag and build a new instance. equals, hashCode and toString all cover the same
 * six fields, so two instances with identical values behave as the same key in a map or set.
 */
package com.avast.bc.avm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvShieldStatus {

	private final String feature;

	private final boolean activated;

	private final boolean installable;

	private final boolean install;

	private final boolean enabled;

	private final boolean state;

	/**
	 * Argument order matters: five booleans sit next to each other, so swapping two still compiles
	 * and is not caught; the builder's named setters avoid that.
	 */
	public AvShieldStatus(String feature, boolean activated, boolean installable, boolean install, boolean enabled,
			boolean state) {
		super();
		this.feature = feature;
		this.activated = activated;
		this.installable = installable;
		this.install = install;
		this.enabled = enabled;
		this.state = state;
	}

	/**
	 * Called only from Builder.build(), which copies the builder's current values; later changes
	 * to the builder do not reach this instance.
	 */
	private AvShieldStatus(Builder builder) {
		feature = builder.feature;
		activated = builder.activated;
		installable = builder.installable;
		install = builder.install;
		enabled = builder.enabled;
		state = builder.state;
	}

	public String getFeature() {
		return this.feature;
	}

	public boolean isActivated() {
		return this.activated;
	}

	public boolean isInstallable() {
		return this.installable;
	}

	public boolean isInstall() {
		return this.install;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isState() {
		return this.state;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("feature", this.feature)
				.add("activated", this.activated)
				.add("installable", this.installable)
				.add("install", this.install)
				.add("enabled", this.enabled)
				.add("state", this.state)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.feature, this.activated, this.installable, this.install,
				this.enabled, this.state);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass rather than using instanceof means a subclass instance never equals
		// an AvShieldStatus, which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AvShieldStatus other = (AvShieldStatus) obj;
		return Objects.equal(this.feature, other.feature)
				&& Objects.equal(this.activated, other.activated)
				&& Objects.equal(this.installable, other.installable)
				&& Objects.equal(this.install, other.install)
				&& Objects.equal(this.enabled, other.enabled)
				&& Objects.equal(this.state, other.state);

	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Starts a builder preloaded with every field of status; a null status throws
	 * NullPointerException when the builder constructor reads its fields.
	 */
	public static Builder builder(AvShieldStatus status) {
		return new Builder(status);
	}


	public static class Builder {

		private String feature;

		private boolean activated;

		private boolean installable;

		private boolean install;

		private boolean enabled;

		private boolean state;


		private Builder() {
		}

		private Builder(AvShieldStatus other) {
			this.feature = other.feature;
			this.activated = other.activated;
			this.installable = other.installable;
			this.install = other.install;
			this.enabled = other.enabled;
			this.state = other.state;
		}

		/**
		 * Sets the feature string; this is the only setter not named after its field.
		 */
		public Builder of(String feature) {
			this.feature = feature;
			return this;
		}


		public Builder activated(boolean activated) {
			this.activated = activated;
			return this;
		}

		public Builder installable(boolean installable) {
			this.installable = installable;
			return this;
		}

		public Builder install(boolean install) {
			this.install = install;
			return this;
		}

		public Builder enabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public Builder state(boolean state) {
			this.state = state;
			return this;
		}


		public AvShieldStatus build() {
			return new AvShieldStatus(this);
		}
	}
}
