package com.avast.bc.policy.settings.model.firewall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Firewall application entry identified by id alone, like Rule. equals and hashCode ignore every
 * other field. Built only through AppBuilder, which checks that every field but the rules is set.
 */
public final class App {

	@Override
	public String toString() {
		return "App[" + "id=" + id()
			+ ",name=" + name()
			+ ",path=" + path()
			+ ",simple rule=" + simpleRule()
			+ ",catch all=" + catchAll()
			+ ",local ports=" + localPortSpec()
			+ ",remote ports=" + remotePortSpec()
			+ ",rules=" + rules() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || !this.getClass().equals(obj.getClass())) {
			return false;
		}

		final var that = (App)obj;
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
	private final String description;
	private final String path;
	private final int simpleRule;
	private final int catchAll;
	private final String localPortSpec;
	private final String remotePortSpec;
	private final Collection<Rule> rules;

	public static AppBuilder app() {
		return new AppBuilder();
	}

	/**
	 * The rules are copied, so the builder can be reused without changing this app.
	 */
	App(AppBuilder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.description = builder.description;
		this.path = builder.path;
		this.simpleRule = builder.simpleRule;
		this.catchAll = builder.catchAll;
		this.localPortSpec = builder.localPortSpec;
		this.remotePortSpec = builder.remotePortSpec;
		this.rules = new ArrayList<>(builder.rules);
	}

	public String id() {
		return id;
	}

	public String name() {
		return name;
	}

	public String description() {
		return description;
	}

	public String path() {
		return path;
	}

	public int simpleRule() {
		return simpleRule;
	}

	public int catchAll() {
		return catchAll;
	}

	public String localPortSpec() {
		return localPortSpec;
	}

	public String remotePortSpec() {
		return remotePortSpec;
	}

	public Iterable<Rule> rules() {
		return Collections.unmodifiableCollection(rules);
	}

}
