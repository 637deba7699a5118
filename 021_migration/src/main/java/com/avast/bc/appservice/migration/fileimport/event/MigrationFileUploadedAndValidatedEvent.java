/*
 * Company event published after every upload validation, for both passing and failing files,
 * carrying whether validation passed; only passing uploads get stored for import.
 */
package com.avast.bc.appservice.migration.fileimport.event;

import com.avast.bc.common.event.CompanyEvent;
import com.google.protobuf.ByteString;

public class MigrationFileUploadedAndValidatedEvent extends CompanyEvent {

    private final boolean validationSuccess;

    public MigrationFileUploadedAndValidatedEvent(ByteString companyId, boolean validationSuccess) {
        super(companyId);
        this.validationSuccess = validationSuccess;
    }

    /**
     * @return True if uploaded file was successfully validated
     */
    public boolean isValidationSuccess() {
        return validationSuccess;
    }
}
