/*
 * Immutable license-usage widget for one product: seat limit and usage, an optional auto-renewal
 * flag and expired-license timestamp, and the individual licenses behind them. Every value is
 * fixed by the constructor and exposed only through getters, so nothing is recomputed. The caller
 * supplies maxSeats and seatsUsed separately, and no check ties them to the seats of the listed
 * licenses.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.Collection;

public class DashboardWidgetProductLicenseUsage extends DashboardWidgetAbstract {
    public static final String widgetName = "dashboard_widget_product_license_usage";

    public static String getWidgetName() {
        return widgetName;
    }

    private final ProductCode productCode;
    private final int maxSeats;
    private final int seatsUsed;
    /**
     * Boxed so that it can be null when unknown; null values are dropped from the JSON under the
     * interface's NON_NULL setting.
     */
    private final Boolean autoRenewal;
    private final Long expiredLicenseTimestamp;
    private final Collection<WidgetProductLicense> licenses;

    /**
     * Parameter order differs from field order: licenses comes fourth, before autoRenewal and
     * expiredLicenseTimestamp, so positional callers must follow this signature.
     */
    public DashboardWidgetProductLicenseUsage(
            ProductCode productCode,
            int maxSeats,
            int seatsUsed,
            Collection<WidgetProductLicense> licenses,
            Boolean autoRenewal,
            Long expiredLicenseTimestamp) {
        this.productCode = productCode;
        this.maxSeats = maxSeats;
        this.seatsUsed = seatsUsed;
        this.licenses = licenses;
        this.autoRenewal = autoRenewal;
        this.expiredLicenseTimestamp = expiredLicenseTimestamp;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public int getMaxSeats() {
        return maxSeats;
    }

    public int getSeatsUsed() {
        return seatsUsed;
    }

    public Collection<WidgetProductLicense> getLicenses() {
        return licenses;
    }

    public Boolean getAutoRenewal() {
        return autoRenewal;
    }

    public Long getExpiredLicenseTimestamp() {
        return expiredLicenseTimestamp;
    }

    /**
     * One license row; its fields are primitives, so seats and expirationTimestamp are always
     * written, and isTrial is exposed as the trial property.
     */
    public static class WidgetProductLicense {
        private final ProductCode productCode;
        private final int seats;
        private final long expirationTimestamp;
        private final boolean trial;

        public WidgetProductLicense(ProductCode productCode, int seats, long expirationTimestamp, boolean trial) {
            this.productCode = productCode;
            this.seats = seats;
            this.expirationTimestamp = expirationTimestamp;
            this.trial = trial;
        }

        public ProductCode getProductCode() {
            return productCode;
        }

        public int getSeats() {
            return seats;
        }

        public long getExpirationTimestamp() {
            return expirationTimestamp;
        }

        public boolean isTrial() {
            return trial;
        }
    }
}
