/*
 * CSP directive names; CspDirective takes getValue as the first token of its rendered text.
 */
package com.avast.bc.web.security.csp;

public enum DirectiveType {
	DEFAULT("default-src"),
	SCRIPT("script-src"),
	IMG("img-src"),
	STYLE("style-src"),
	FRAME("frame-src"),
	FONT("font-src");

	private final String value;

	DirectiveType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
