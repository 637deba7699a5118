/*
 * Company event published when a company discards its validated upload instead of importing it.
 */
package com.avast.bc.appservice.migration.fileimport.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

public class MigrationFileImportCancelledEvent extends CompanyEvent {

    public MigrationFileImportCancelledEvent(ByteString companyId) {
        super(companyId);
    }
}
