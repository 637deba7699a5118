/*
 * An event tied to a company, recording whether an uploaded migration file passed validation. The
 * single boolean is fixed at construction and read through isValidationSuccess.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.google.protobuf.ByteString;

/**
 * An event carrying the result of uploaded migration file validation.
 */
public class MigrationFileUploadedAndValidatedEvent extends CompanyEvent {
	private final boolean validationSuccess;

	public MigrationFileUploadedAndValidatedEvent(ByteString companyId, boolean validationSuccess) {
		super(companyId);
		this.validationSuccess = validationSuccess;
	}

	public boolean isValidationSuccess() {
		return validationSuccess;
	}
}
