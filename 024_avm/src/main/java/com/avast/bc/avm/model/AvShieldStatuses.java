/*
 * Wraps a collection of AvShieldStatus objects and can be created only through its Builder.
 * Equality and hashing are handed to the collection's own equals and hashCode.
 */
package com.avast.bc.avm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collection;

public class AvShieldStatuses {

	private final Collection<AvShieldStatus> statuses;

	/**
	 * Stores the builder's collection reference as it is, without copying, so later changes to
	 * that collection show through getStatuses().
	 */
	private AvShieldStatuses(Builder builder) {
		statuses = builder.statuses;
	}

	public Collection<AvShieldStatus> getStatuses() {
		return this.statuses;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("statuses", this.statuses)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.statuses);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AvShieldStatuses other = (AvShieldStatuses) obj;
		return Objects.equal(this.statuses, other.statuses);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder(AvShieldStatuses other) {
		return new Builder(other);
	}


	public static class Builder {

		private Collection<AvShieldStatus> statuses;


		/**
		 * Defaults to an empty ArrayList, so build() without withStatuses yields an empty
		 * collection rather than null.
		 */
		private Builder() {
			this.statuses = new ArrayList<>();
		}

		/**
		 * Shares the collection reference of other rather than copying it.
		 */
		private Builder(AvShieldStatuses other) {
			this.statuses = other.statuses;
		}

		public Builder withStatuses(Collection<AvShieldStatus> statuses) {
			this.statuses = statuses;
			return this;
		}

		public AvShieldStatuses build() {
			return new AvShieldStatuses(this);
		}
	}
}
