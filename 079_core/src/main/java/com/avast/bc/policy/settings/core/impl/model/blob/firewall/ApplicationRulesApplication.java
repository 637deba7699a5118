/*
 * Value object for one firewall application entry in a rules group, made through its Builder. The
 * with* calls chain on the builder, and build passes the builder to the private constructor, which
 * copies every field across. Most fields are final, but the simple rule and the packet rules have
 * setters, so they can be replaced after building. equals and hashCode cover all nine fields, and
 * newBuilder(original) starts from an existing entry to derive a changed copy.
 */
package com.avast.bc.policy.settings.core.impl.model.blob.firewall;

import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.google.common.base.Objects;

public class ApplicationRulesApplication implements PresentablePolicyBlob {

	private final int index;
	private final String name;
	private final String path;
	private final String desc;
	/**
	 * Not final, unlike most fields, because setSimpleRule replaces it after building.
	 */
	private ApplicationRulesApplicationSimpleRule simpleRule;
	private final ApplicationRulesApplicationCatchAll catchAll;
	private final String remotePortSpec;
	private final String localPortSpec;
	/**
	 * Mutable like simpleRule, and both take part in equals and hashCode, so changing either
	 * through a setter changes the hash of an entry already stored in a hash-based collection.
	 */
	private PacketRules packetRules;

	/**
	 * Builder objects are referenced, not copied, so the PacketRules given to withPacketRules is
	 * the same instance this entry holds.
	 */
	private ApplicationRulesApplication(Builder builder) {
		this.index = builder.index;
		this.name = builder.name;
		this.path = builder.path;
		this.desc = builder.desc;
		this.simpleRule = builder.simpleRule;
		this.catchAll = builder.catchAll;
		this.remotePortSpec = builder.remotePortSpec;
		this.localPortSpec = builder.localPortSpec;
		this.packetRules = builder.packetRules;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDesc() {
		return desc;
	}

	public ApplicationRulesApplicationSimpleRule getSimpleRule() {
		return simpleRule;
	}

	public void setSimpleRule(ApplicationRulesApplicationSimpleRule simpleRule) {
		this.simpleRule = simpleRule;
	}

	public ApplicationRulesApplicationCatchAll getCatchAll() {
		return catchAll;
	}

	public String getRemotePortSpec() {
		return remotePortSpec;
	}

	public String getLocalPortSpec() {
		return localPortSpec;
	}

	public PacketRules getPacketRules() {
		return packetRules;
	}

	public void setPacketRules(PacketRules packetRules) {
		this.packetRules = packetRules;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("index", index)
				.add("name", name)
				.add("path", path)
				.add("desc", desc)
				.add("simpleRule", simpleRule)
				.add("catchAll", catchAll)
				.add("remotePortSpec", remotePortSpec)
				.add("localPortSpec", localPortSpec)
				.add("packetRules", packetRules)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(index, name, path, desc, simpleRule, catchAll, remotePortSpec, localPortSpec, packetRules);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ApplicationRulesApplication other = (ApplicationRulesApplication) obj;
		// Objects.equal boxes index and compares it by value, and a null field equals only a null
		// field.
		return Objects.equal(this.index, other.index) && Objects.equal(this.name, other.name) && Objects.equal(this.path, other.path)
				&& Objects.equal(this.desc, other.desc) && Objects.equal(this.simpleRule, other.simpleRule) && Objects.equal(this.catchAll, other.catchAll)
				&& Objects.equal(this.remotePortSpec, other.remotePortSpec) && Objects.equal(this.localPortSpec, other.localPortSpec)
				&& Objects.equal(this.packetRules, other.packetRules);
	}

	/**
	 * Creates builder to build {@link ApplicationRulesApplication}.
	 * 
	 * @return created builder
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Creates builder to build {@link ApplicationRulesApplication}, initialized with copy of given original object.
	 * 
	 * @return created builder
	 */

	public static Builder newBuilder(ApplicationRulesApplication original) {
		return new Builder(original);
	}

	/**
	 * Builder to build {@link ApplicationRulesApplication}.
	 */
	public static class Builder {

		/**
		 * Fields left unset keep their defaults, index 0 and null for the rest, and build does not
		 * check them.
		 */
		private int index;
		private String name;
		private String path;
		private String desc;
		private ApplicationRulesApplicationSimpleRule simpleRule;
		private ApplicationRulesApplicationCatchAll catchAll;
		private String remotePortSpec;
		private String localPortSpec;
		private PacketRules packetRules;

		public Builder() {
		}

		/**
		 * Initialize builder with copy of given original object.
		 */
		public Builder(ApplicationRulesApplication original) {
			// Copies references only, so the new builder and the original share one PacketRules
			// object rather than holding duplicates.
			index = original.index;
			name = original.name;
			path = original.path;
			desc = original.desc;
			simpleRule = original.simpleRule;
			catchAll = original.catchAll;
			remotePortSpec = original.remotePortSpec;
			localPortSpec = original.localPortSpec;
			packetRules = original.packetRules;
		}

		public Builder withIndex(int index) {
			this.index = index;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withPath(String path) {
			this.path = path;
			return this;
		}

		public Builder withDesc(String desc) {
			this.desc = desc;
			return this;
		}

		public Builder withSimpleRule(ApplicationRulesApplicationSimpleRule simpleRule) {
			this.simpleRule = simpleRule;
			return this;
		}

		public Builder withCatchAll(ApplicationRulesApplicationCatchAll catchAll) {
			this.catchAll = catchAll;
			return this;
		}

		public Builder withRemotePortSpec(String remotePortSpec) {
			this.remotePortSpec = remotePortSpec;
			return this;
		}

		public Builder withLocalPortSpec(String localPortSpec) {
			this.localPortSpec = localPortSpec;
			return this;
		}

		public Builder withPacketRules(PacketRules packetRules) {
			this.packetRules = packetRules;
			return this;
		}

		/**
		 * Each call creates a new instance from the builder's current values, so one builder can
		 * make several entries that differ by the with* calls made in between.
		 */
		public ApplicationRulesApplication build() {
			return new ApplicationRulesApplication(this);
		}
	}
}
