/*
 * Immutable firewall rule whose values are set once from the RuleBuilder returned by rule().
 * Identity rests on the id alone, so two rules with the same id but different settings are equal
 * and hash alike. Local and remote zones share one stored collection and are split by Zone.Type
 * each time they are requested.
 */
package com.avast.bc.policy.settings.model.firewall;

import java.util.Collection;
import java.util.stream.Collectors;

public final class Rule {

	@Override
	public String toString() {
		return "Rule[" + "id=" + id()
			+ ",name=" + name()
			+ ",enabled=" + isEnabled()
			+ ",readonly=" + isReadOnly()
			+ ",system=" + isSystemRule()
			+ ",port=" + port()
			+ ",actions=" + actions()
			+ ",local zones=" + localZones()
			+ ",remote zones=" + remoteZones() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !this.getClass().equals(obj.getClass())) {
			return false;
		}

		final var that = (Rule)obj;
		// Only the id is compared, so name, the enabled, read-only and system settings, port,
		// actions and zones never affect equality.
		return this.id().equals(that.id());
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + this.id().hashCode();
		return result;
	}

	private final String id;
	private final String name;
	private final boolean enabled;
	private final boolean readOnly;
	private final boolean systemRule;
	private final Port port;
	private final Iterable<String> actions;
	private final Collection<Zone> zones;

	public static RuleBuilder rule() {
		return new RuleBuilder();
	}

	/**
	 * Each field takes the builder's value as it stands, so the rule refers to the same actions
	 * and zones objects the builder held.
	 */
	Rule(RuleBuilder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.enabled = builder.enabled;
		this.readOnly = builder.readonly;
		this.systemRule = builder.systemRule;
		this.port = builder.port;
		this.actions = builder.actions;
		this.zones = builder.zones;
	}

	public String id() {
		return id;
	}

	public String name() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Iterable<String> actions() {
		return actions;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isSystemRule() {
		return systemRule;
	}

	public Port port() {
		return port;
	}

	public Iterable<Zone> localZones() {
		// Each call filters the stored zones and collects them into a new Set, so zones equal by
		// id and range appear once, and iteration order need not follow the stored collection.
		return zones.stream().filter(z -> z.type() == Zone.Type.LOCAL).collect(Collectors.toSet());
	}

	public Iterable<Zone> remoteZones() {
		return zones.stream().filter(z -> z.type() == Zone.Type.REMOTE).collect(Collectors.toSet());
	}

}
