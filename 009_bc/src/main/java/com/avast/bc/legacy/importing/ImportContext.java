/*
 * Immutable pair of a validation result and an import mode carried through one migration run.
 * Instances come only from the factory, which rejects null for either part, so equals and hashCode
 * can dereference both fields without null checks.
 */
package com.avast.bc.legacy.importing;

import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.util.assertion.ArgumentAssertion;

public final class ImportContext {

	public static ImportContext of(ValidationResult validationResult, ImportMode mode) {
		ArgumentAssertion.mustNotBeNull(validationResult, "Validation result");
		ArgumentAssertion.mustNotBeNull(mode, "Import mode");

		return new ImportContext(validationResult, mode);
	}

	private final ValidationResult validationResult;

	private final ImportMode mode;

	private ImportContext(ValidationResult validationResult, ImportMode mode) {
		this.validationResult = validationResult;
		this.mode = mode;
	}

	public ValidationResult validationResult() {
		return validationResult;
	}

	public ImportMode mode() {
		return mode;
	}

	/**
	 * True only for the OVERRIDE_DEFAULT_SETTING mode; every other mode yields false.
	 */
	public boolean overrideDefaultSetting() {
		return mode == ImportMode.OVERRIDE_DEFAULT_SETTING;
	}

	@Override
	public String toString() {
		return new StringBuilder("ImportContext[")
				.append("validation=")
				.append(validationResult)
				.append(",mode=")
				.append(mode)
				.append("]")
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ImportContext)) return false;

		ImportContext that = (ImportContext) obj;
		// Modes are compared by identity because ImportMode is used as an enum constant here,
		// while the validation result relies on its own equals.
		return this.validationResult.equals(that.validationResult) && this.mode == that.mode;
	}

	@Override
	public int hashCode() {
		// Standard 17/37 combination, consistent with equals since it uses the same two fields.
		int result = 17;
		result = 37 * result + this.validationResult.hashCode();
		result = 37 * result + this.mode.hashCode();
		return result;
	}
}
