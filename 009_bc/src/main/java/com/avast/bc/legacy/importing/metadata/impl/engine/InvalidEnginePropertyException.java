/*
 * Checked exception holding the name and value of an engine property that failed validation, plus
 * a description of its expected format; the constructor stores all three as given and the
 * accessors return them.
 */
package com.avast.bc.legacy.importing.metadata.impl.engine;

public final class InvalidEnginePropertyException extends Exception {
	private final String propertyName;
	private final String propertyValue;
	private final String expectedFormat;

	public InvalidEnginePropertyException(final String propertyName,
										  final String propertValue,
										  final String expectedFormat) {
		this.propertyName = propertyName;
		this.propertyValue = propertValue;
		this.expectedFormat = expectedFormat;
	}

	public String propertyName() {
		return this.propertyName;
	}

	public String propertyValue() {
		return this.propertyValue;
	}

	public String expectedFormat() {
		return this.expectedFormat;
	}
}
