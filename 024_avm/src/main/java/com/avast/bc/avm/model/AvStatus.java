/*
 * Immutable snapshot of two parallel version tracks, one for the VPS version and one for the
 * program version. Each track holds a current version string, the Instant it changed, a released
 * version string, the Instant of that release and an up-to-date flag; two standalone flags follow.
 * Instances come from the twelve-argument constructor or from Builder, which can start empty or
 * copy an existing status so that single fields can be replaced. equals, hashCode and toString
 * each list the same twelve fields, and all three must be kept in step whenever a field is added.
 */
package com.avast.bc.avm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.time.Instant;

public class AvStatus {

	/**
	 * Current VPS version as plain text; no format is checked here, and null is accepted.
	 */
	private final String vpsVersion;

	/**
	 * Instant at which the VPS version last changed; it may be null, and equals treats two nulls
	 * as equal.
	 */
	private final Instant vpsVersionChangedSince;

	private final String vpsVersionReleased;

	private final Instant vpsVersionReleasedSince;

	/**
	 * Stored exactly as given; nothing in this class compares vpsVersion with vpsVersionReleased,
	 * so callers must set this flag to agree with those strings.
	 */
	private final boolean vpsVersionUpToDate;

	private final String programVersion;

	private final Instant programVersionChangedSince;

	private final String programVersionReleased;

	private final Instant programVersionReleasedSince;

	/**
	 * Counterpart of vpsVersionUpToDate for programVersion and programVersionReleased, and set
	 * independently of them.
	 */
	private final boolean programVersionUpToDate;

	private final boolean restartIsRequired;

	/**
	 * Standalone flag that is carried through unchanged; no other field is derived from it.
	 */
	private final boolean driverBlockedInteractionRequired;

	/**
	 * Twelve positional arguments with same-typed neighbours (String and Instant pairs, three
	 * trailing booleans), so a swapped pair still compiles; the builder's named setters avoid that
	 * risk.
	 */
	public AvStatus(String vpsVersion, Instant vpsVersionChangedSince, String vpsVersionReleased, Instant vpsVersionReleasedSince, boolean vpsVersionUpToDate,
			String programVersion, Instant programVersionChangedSince, String programVersionReleased, Instant programVersionReleasedSince,
			boolean programVersionUpToDate, boolean restartIsRequired, boolean driverBlockedInteractionRequired) {
		this.vpsVersion = vpsVersion;
		this.vpsVersionChangedSince = vpsVersionChangedSince;
		this.vpsVersionReleased = vpsVersionReleased;
		this.vpsVersionReleasedSince = vpsVersionReleasedSince;
		this.vpsVersionUpToDate = vpsVersionUpToDate;
		this.programVersion = programVersion;
		this.programVersionChangedSince = programVersionChangedSince;
		this.programVersionReleased = programVersionReleased;
		this.programVersionReleasedSince = programVersionReleasedSince;
		this.programVersionUpToDate = programVersionUpToDate;
		this.restartIsRequired = restartIsRequired;
		this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
	}

	/**
	 * Copies the builder's current values. String and Instant are immutable, so the resulting
	 * object cannot change after construction.
	 */
	private AvStatus(Builder builder) {
		vpsVersion = builder.vpsVersion;
		vpsVersionChangedSince = builder.vpsVersionChangedSince;
		vpsVersionReleased = builder.vpsVersionReleased;
		vpsVersionReleasedSince = builder.vpsVersionReleasedSince;
		vpsVersionUpToDate = builder.vpsVersionUpToDate;
		programVersion = builder.programVersion;
		programVersionChangedSince = builder.programVersionChangedSince;
		programVersionReleased = builder.programVersionReleased;
		programVersionReleasedSince = builder.programVersionReleasedSince;
		programVersionUpToDate = builder.programVersionUpToDate;
		restartIsRequired = builder.restartIsRequired;
		driverBlockedInteractionRequired = builder.driverBlockedInteractionRequired;
	}

	public String getVpsVersion() {
		return this.vpsVersion;
	}

	public Instant getVpsVersionChangedSince() {
		return this.vpsVersionChangedSince;
	}

	public String getVpsVersionReleased() {
		return this.vpsVersionReleased;
	}

	public Instant getVpsVersionReleasedSince() {
		return this.vpsVersionReleasedSince;
	}

	public boolean isVpsVersionUpToDate() {
		return this.vpsVersionUpToDate;
	}

	public String getProgramVersion() {
		return this.programVersion;
	}

	public Instant getProgramVersionChangedSince() {
		return this.programVersionChangedSince;
	}

	public String getProgramVersionReleased() {
		return this.programVersionReleased;
	}

	public Instant getProgramVersionReleasedSince() {
		return this.programVersionReleasedSince;
	}

	public boolean isProgramVersionUpToDate() {
		return this.programVersionUpToDate;
	}

	public boolean isRestartIsRequired() {
		return this.restartIsRequired;
	}

	public boolean isDriverBlockedInteractionRequired() {
		return this.driverBlockedInteractionRequired;
	}

	@Override
	public int hashCode() {
		// Guava's Objects.hashCode boxes the booleans and combines all twelve values in order,
		// matching exactly the fields that equals compares.
		return Objects.hashCode(this.vpsVersion, this.vpsVersionChangedSince, this.vpsVersionReleased, this.vpsVersionReleasedSince,
				this.vpsVersionUpToDate, this.programVersion, this.programVersionChangedSince, this.programVersionReleased,
				this.programVersionReleasedSince, this.programVersionUpToDate, this.restartIsRequired, this.driverBlockedInteractionRequired);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The getClass check keeps subclass instances unequal to an AvStatus, so equals stays
		// symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AvStatus other = (AvStatus) obj;
		return Objects.equal(this.vpsVersion, other.vpsVersion)
				&& Objects.equal(this.vpsVersionChangedSince, other.vpsVersionChangedSince)
				&& Objects.equal(this.vpsVersionReleased, other.vpsVersionReleased)
				&& Objects.equal(this.vpsVersionReleasedSince, other.vpsVersionReleasedSince)
				&& Objects.equal(this.vpsVersionUpToDate, other.vpsVersionUpToDate)
				&& Objects.equal(this.programVersion, other.programVersion)
				&& Objects.equal(this.programVersionChangedSince, other.programVersionChangedSince)
				&& Objects.equal(this.programVersionReleased, other.programVersionReleased)
				&& Objects.equal(this.programVersionReleasedSince, other.programVersionReleasedSince)
				&& Objects.equal(this.programVersionUpToDate, other.programVersionUpToDate)
				&& Objects.equal(this.restartIsRequired, other.restartIsRequired)
				&& Objects.equal(this.driverBlockedInteractionRequired, other.driverBlockedInteractionRequired);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("vpsVersion", this.vpsVersion)
				.add("vpsVersionChangedSince", this.vpsVersionChangedSince)
				.add("vpsVersionReleased", this.vpsVersionReleased)
				.add("vpsVersionReleasedSince", this.vpsVersionReleasedSince)
				.add("vpsVersionUpToDate", this.vpsVersionUpToDate)
				.add("programVersion", this.programVersion)
				.add("programVersionChangedSince", this.programVersionChangedSince)
				.add("programVersionReleased", this.programVersionReleased)
				.add("programVersionReleasedSince", this.programVersionReleasedSince)
				.add("programVersionUpToDate", this.programVersionUpToDate)
				.add("restartIsRequired", this.restartIsRequired)
				.add("driverBlockedInteractionRequired", this.driverBlockedInteractionRequired)
				.toString();
	}

	/**
	 * Returns a builder with all references null and all booleans false; build() accepts that
	 * state without any validation.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Copies all twelve fields from other, the way to derive a changed status, e.g.
	 * builder(old).withVpsVersionUpToDate(true).build() keeps the other eleven values. A null
	 * other throws NullPointerException.
	 */
	public static Builder builder(AvStatus other) {
		return new Builder(other);
	}


	public static class Builder {

		private String vpsVersion;

		private Instant vpsVersionChangedSince;

		private String vpsVersionReleased;

		private Instant vpsVersionReleasedSince;

		private boolean vpsVersionUpToDate;

		private String programVersion;

		private Instant programVersionChangedSince;

		private String programVersionReleased;

		private Instant programVersionReleasedSince;

		private boolean programVersionUpToDate;

		private boolean restartIsRequired;

		private boolean driverBlockedInteractionRequired;


		private Builder() {
		}

		/**
		 * Reads the private fields of other directly, which the nested class may do; it copies
		 * references, which is enough because every field type is immutable.
		 */
		private Builder(AvStatus other) {
			this.vpsVersion = other.vpsVersion;
			this.vpsVersionChangedSince = other.vpsVersionChangedSince;
			this.vpsVersionReleased = other.vpsVersionReleased;
			this.vpsVersionReleasedSince = other.vpsVersionReleasedSince;
			this.vpsVersionUpToDate = other.vpsVersionUpToDate;
			this.programVersion = other.programVersion;
			this.programVersionChangedSince = other.programVersionChangedSince;
			this.programVersionReleased = other.programVersionReleased;
			this.programVersionReleasedSince = other.programVersionReleasedSince;
			this.programVersionUpToDate = other.programVersionUpToDate;
			this.restartIsRequired = other.restartIsRequired;
			this.driverBlockedInteractionRequired = other.driverBlockedInteractionRequired;
		}

		public Builder withVpsVersion(String vpsVersion) {
			this.vpsVersion = vpsVersion;
			return this;
		}

		public Builder withVpsVersionChangedSince(Instant vpsVersionChangedSince) {
			this.vpsVersionChangedSince = vpsVersionChangedSince;
			return this;
		}

		public Builder withVpsVersionReleased(String vpsVersionReleased) {
			this.vpsVersionReleased = vpsVersionReleased;
			return this;
		}

		public Builder withVpsVersionReleasedSince(Instant vpsVersionReleasedSince) {
			this.vpsVersionReleasedSince = vpsVersionReleasedSince;
			return this;
		}

		public Builder withVpsVersionUpToDate(boolean vpsVersionUpToDate) {
			this.vpsVersionUpToDate = vpsVersionUpToDate;
			return this;
		}

		public Builder withProgramVersion(String programVersion) {
			this.programVersion = programVersion;
			return this;
		}

		public Builder withProgramVersionChangedSince(Instant programVersionChangedSince) {
			this.programVersionChangedSince = programVersionChangedSince;
			return this;
		}

		public Builder withProgramVersionReleased(String programVersionReleased) {
			this.programVersionReleased = programVersionReleased;
			return this;
		}

		public Builder withProgramVersionReleasedSince(Instant programVersionReleasedSince) {
			this.programVersionReleasedSince = programVersionReleasedSince;
			return this;
		}

		public Builder withProgramVersionUpToDate(boolean programVersionUpToDate) {
			this.programVersionUpToDate = programVersionUpToDate;
			return this;
		}

		public Builder withRestartIsRequired(boolean restartIsRequired) {
			this.restartIsRequired = restartIsRequired;
			return this;
		}

		public Builder withDriverBlockedInteractionRequired(boolean driverBlockedInteractionRequired) {
			this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
			return this;
		}

		/**
		 * Each call creates a new AvStatus from the current values, so one builder can produce
		 * several instances that differ only in the fields changed between calls.
		 */
		public AvStatus build() {
			return new AvStatus(this);
		}
	}
}
