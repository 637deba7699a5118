/*
 * Represents one CSP directive: a name taken from DirectiveType and a set of source expressions
 * added through chained calls. It is rendered as the name followed by each source, then "; ".
 * Sources sit in a HashSet, so repeats are dropped and their order is not fixed. Equality and hash
 * cover both name and sources; because the sources can change, ContentSecurityPolicySettings
 * finishes each directive before adding it to the builder's set.
 */
package com.avast.bc.web.security.csp;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Sets;

import java.util.Objects;
import java.util.Set;

public class CspDirective {
	private final String name;
	private final Set<String> sources = Sets.newHashSet();


	public CspDirective(DirectiveType type) {
		this.name = type.getValue();
	}

	public CspDirective self() {
		// CSP keywords must be single-quoted, unlike host and scheme sources.
		sources.add("'self'");
		return this;
	}

	public CspDirective unsafeEval() {
		sources.add("'unsafe-eval'");
		return this;
	}

	public CspDirective unsafeInline() {
		sources.add("'unsafe-inline'");
		return this;
	}

	public CspDirective hostSource(String host) {
		ArgumentAssertion.mustNotBeNull(host, "host");
		sources.add(host);
		return this;
	}

	public CspDirective schemeSource(DataSchemas dataSchemas) {
		ArgumentAssertion.mustNotBeNull(dataSchemas, "dataSchemas");
		sources.add(dataSchemas.getSchema());
		return this;
	}

	public String build() {
		// Rendering is shared with toString.
		return toString();
	}

	@Override
	public int hashCode() {
		return Objects.hash(sources, name);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		final CspDirective other = (CspDirective) obj;
		return Objects.equals(sources, other.sources) && Objects.equals(name, other.name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sources.forEach(source -> sb.append(" ").append(source));
		sb.append("; ");
		return sb.toString();
	}
}
