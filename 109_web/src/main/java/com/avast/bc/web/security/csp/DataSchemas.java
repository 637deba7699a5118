/*
 * Scheme sources for CSP directives; DATA renders as "data:", permitting data URIs.
 */
package com.avast.bc.web.security.csp;

public enum DataSchemas {
	DATA("data:");

	private final String schema;

	DataSchemas(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}
}
