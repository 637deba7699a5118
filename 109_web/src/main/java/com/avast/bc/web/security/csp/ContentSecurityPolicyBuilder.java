/*
 * Collects CspDirective objects in a HashSet and joins their string forms into one header value.
 * Equal directives collapse into one, and their order in the output is not defined.
 */
package com.avast.bc.web.security.csp;

import com.google.common.collect.Sets;

import java.util.Set;

public class ContentSecurityPolicyBuilder {
	private Set<CspDirective> directives;

	public ContentSecurityPolicyBuilder() {
		this.directives = Sets.newHashSet();
	}

	public ContentSecurityPolicyBuilder addDirective(CspDirective directive) {
		directives.add(directive);
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		// Each directive ends in "; ", so the result carries a trailing "; ".
		directives.forEach(directive -> sb.append(directive.build()));
		return sb.toString();
	}
}
