package com.avast.bc.license.event;

import com.avast.bc.event.CompanyEvent;
import com.google.protobuf.ByteString;

/**
 * Carries nothing but the company id, so the changed status itself is not part of the event.
 */
public class LicensingStatusChangedEvent extends CompanyEvent {

    /**
     * Creates instance of {@link LicensingStatusChangedEvent}.
     * 
     * @param companyId company id.
     */
    public LicensingStatusChangedEvent(ByteString companyId) {
        super(companyId);
    }
}
