package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.google.protobuf.ByteString;

/**
 * Event signalizing that patching service was activated on first device of company.
 */
public class PatchActivatedOnFirstDevice extends CompanyEvent {
    /**
     * Carries only the company id passed to CompanyEvent.
     */
    public PatchActivatedOnFirstDevice(ByteString companyId) {
        super(companyId);
    }
}
