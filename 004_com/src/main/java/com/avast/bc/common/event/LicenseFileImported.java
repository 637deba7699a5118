/*
 * Company event with no data beyond the company id passed to its superclass.
 */
package com.avast.bc.common.event;

import com.google.protobuf.ByteString;

public class LicenseFileImported extends CompanyEvent {

    public LicenseFileImported(ByteString companyId) {
        super(companyId);
    }

}
