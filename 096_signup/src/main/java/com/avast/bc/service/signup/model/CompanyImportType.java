/*
 * Pairs each import type with an integer code, currently only MIGRATION with code 1, and looks
 * types up by that code.
 */
package com.avast.bc.service.signup.model;

public enum CompanyImportType {
	MIGRATION(1);
	
	private final int code;
	
	private CompanyImportType(int code) {
		this.code = code;
		
	}
	
	/**
	 * Overloads the built-in valueOf(String) by scanning every constant, so valueOf(1) returns
	 * MIGRATION and any other code throws IllegalArgumentException.
	 */
	public static CompanyImportType valueOf(int code) {
		for (CompanyImportType companyImportType : CompanyImportType.values()) {
			if (companyImportType.getCode() == code) {
				return companyImportType;
			}
		}
		throw new IllegalArgumentException("Unsupported import type " + code);
	}

	public int getCode() {
		return code;
	}
}
