/*
 * Company event published once a validated upload has been migrated without an exception.
 */
package com.avast.bc.appservice.migration.fileimport.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

public class MigrationFileImportFinishedEvent extends CompanyEvent {

    public MigrationFileImportFinishedEvent(ByteString companyId) {
        super(companyId);
    }
}
