/*
 * Immutable network zone of type LOCAL or REMOTE. localZone() or remoteZone() fixes the type, and
 * the Builder setters and get() then fill in and finish the zone. The builder checks input as it
 * arrives: id and range must be non-empty, while an empty name or flag is dropped silently. get()
 * demands only an id. Equality and hashing use id and range together.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class Zone {

	public static Builder localZone() {
		return new Builder(Type.LOCAL);
	}

	public static Builder remoteZone() {
		return new Builder(Type.REMOTE);
	}

	public enum Type {
		LOCAL,
		REMOTE
	}

	private final Type type;
	private final String id;
	private final String name;
	private final Collection<String> flags;
	private final String range;

	Zone(Builder builder) {
		this.type = builder.type;
		this.id = builder.id;
		this.name = builder.name;
		this.flags = builder.flags;
		this.range = builder.range;
	}

	public String id() {
		return id;
	}

	public String name() {
		return name;
	}

	public Iterable<String> flags() {
		return flags;
	}

	public Type type() {
		return type;
	}

	public String range() {
		return range;
	}

	public boolean hasRange() {
		// Treats null and the empty string alike, so callers need not tell the two apart.
		return !(null == range || range.isEmpty());
	}

	@Override
	public String toString() {
		return new StringBuilder("Zone[").append("type=").append(type())
			.append(",id=").append(id())
			.append(",name=").append(name())
			.append(",flags=").append(flags())
			.append(",range=").append(range())
			.append("]")
			.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (null == obj || !this.getClass().equals(obj.getClass())) {
			return false;
		}

		final var that = (Zone)obj;
		// Name and flags are ignored, so two zones with id "a" and range "x" are equal even when
		// their names differ.
		if (!this.range().equals(that.range())) {
			return false;
		}

		return this.id().equals(that.id());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + this.id().hashCode();
		result = 37 * result + this.range().hashCode();
		return result;
	}

	public static final class Builder {

		private final Type type;
		private String id;
		private String name;
		private Collection<String> flags;
		private String range;

		Builder(Type type) {
			this.type = type;
			// Flags start as an empty list in insertion order, and duplicates are kept.
			flags = new ArrayList<>();
		}

		public Builder ofId(String id) {
			ArgumentAssertion.mustNotBeNullOrEmpty(id, "Zone id");
			this.id = id;
			return this;
		}

		public Builder named(String name) {
			// A null or empty name is skipped rather than rejected, so any name set earlier stays.
			if (!(null == name || name.isEmpty())) {
				this.name = name;
			}

			return this;
		}

		public Builder withFlags(String[] flags) {
			ArgumentAssertion.mustNotBeNullOrEmpty(flags, "Zone flags");
			// The array must be non-empty, but each element passes through withFlag, so {"", "x"}
			// adds only "x".
			Arrays.stream(flags).forEach(this::withFlag);
			return this;
		}

		public Builder withFlag(String flag) {
			if (!(null == flag || flag.isEmpty())) {
				flags.add(flag);
			}

			return this;
		}

		public Builder withRange(String range) {
			ArgumentAssertion.mustNotBeNullOrEmpty(range, "Zone range");
			this.range = range;
			return this;
		}

		public Zone get() {
			checkAllInserted();
			return new Zone(this);
		}

		private void checkAllInserted() {
			// Only the id is required here, so name and range may still be unset.
			StateAssertion.mustNotBeNull(id, "Zone id");
		}
	}
}
