/*
 * Marks a cancelled migration file import for a company and carries nothing beyond the company id.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.google.protobuf.ByteString;

public class MigrationFileImportCancelledEvent extends CompanyEvent {

	public MigrationFileImportCancelledEvent(ByteString companyId) {
		super(companyId);
	}
}
