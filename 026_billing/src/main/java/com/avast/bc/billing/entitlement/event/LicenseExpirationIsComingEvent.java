/*
 * Company event that carries a license nearing expiry and can report how many whole days remain
 * between the event's timestamp and that license's expiration timestamp.
 */
package com.avast.bc.billing.entitlement.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.time.Duration;
import java.time.Instant;

public class LicenseExpirationIsComingEvent extends CompanyEvent {

    private final ProductLicense expiringLicense;

    public LicenseExpirationIsComingEvent(ByteString companyId, ProductLicense expiringLicense) {
        super(companyId);
        this.expiringLicense = expiringLicense;
    }

    public ProductLicense getExpiringLicense() {
        return expiringLicense;
    }

    /**
     * Both values are read as epoch milliseconds, and toDays truncates toward zero. An expiry 36
     * hours after the event gives 1, and one 36 hours before it gives -1.
     */
    public long getRemainingDays() {
        Instant now = Instant.ofEpochMilli(getTimestamp());
        Instant expiration = Instant.ofEpochMilli(expiringLicense.getExpirationTimestamp());
        return Duration.between(now, expiration).toDays();
    }
}
