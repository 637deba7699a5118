/*
 * Immutable summary of one product license for subscription views: its id, auto-renewal flag,
 * expiration instant and seat count. It is built directly or from a ProductLicense.
 */
package com.avast.bc.web.webservice.model.subscription;

import com.avast.business.platform.license.model.ProductLicense;

import java.time.Instant;

public class ContainerDetail {
    private final String licenseId;
    private final boolean autoRenewal;
    private final Instant expiration;
    /**
     * Seats this license grants; SubscriptionDetail sums these across its containers.
     */
    private final int availableSeats;

    /**
     * Auto-renewal comes from the caller, not from the license. The expiration timestamp is read
     * as epoch milliseconds, so 1000 becomes one second after the epoch.
     */
    public static ContainerDetail fromProductLicense(ProductLicense license, boolean autoRenewal) {
        return new ContainerDetail(
                license.getId(),
                autoRenewal,
                Instant.ofEpochMilli(license.getExpirationTimestamp()),
                license.getSeats()
        );
    }

    public ContainerDetail(String licenseId, boolean autoRenewal, Instant expiration, int availableSeats) {
        this.licenseId = licenseId;
        this.autoRenewal = autoRenewal;
        this.expiration = expiration;
        this.availableSeats = availableSeats;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public boolean isAutoRenewal() {
        return autoRenewal;
    }

    public Instant getExpiration() {
        return expiration;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }
}
