/*
 * Company event with no payload, stamped with the current time when it is constructed.
 */
package com.avast.bc.event;

import com.google.protobuf.ByteString;

public class LicenseFileChanged extends CompanyEvent {

    public LicenseFileChanged(ByteString companyId) {
        super(companyId);
    }
}
