/*
 * Holds the licence settings that Spring Boot binds from properties under the "product.license"
 * prefix. Each field starts with a default that stays in place when no matching property is bound.
 * The getters and setters are plain accessors, and the setters are how the binder fills the values
 * in. Nested StaticLicensing entries, each pairing a company origin with a wallet key, are bound
 * as a list. The shown code does not check any value's range, so a zero or negative number that
 * gets bound is kept as it is.
 */
package com.avast.bc.license.config.settings;

import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "product.license")
public class LicenseSettings {

    /**
     * Day counts are plain ints. The unit is given only by the field names, and nothing here
     * converts or checks them.
     */
    private int installationLicenseValidityDays = 30;
    private int licenseValidityDays = 40;
    private int renewalDaysBeforeExpiration = 10;
    private int expireSoonThresholdDays = 14;
    /**
     * Seats of a trial licence.
     */
    private int trialSeats = 1;
    /**
     * Campaign of a first purchase, by product edition name; an edition without one has none.
     */
    private Map<String, String> firstPurchaseCampaigns = new HashMap<>();
    /**
     * Wallet keys of the companies of origins that are not licensed through their own key.
     */
    private List<StaticLicensing> staticLicensing = new ArrayList<>();
    /**
     * Licences of a station older than this are refreshed (one hour).
     */
    private long licenseUpdateThresholdMillis = 3_600_000L;
    /**
     * Both are longs with defaults of 24 and 10_000, and a bound property replaces them. Nothing
     * in this class ties them to a particular cache.
     */
    private long licenseCacheExpireAfterWriteHours = 24;
    private long signedLicenseCacheMaxSize = 10_000;

    public int getInstallationLicenseValidityDays() {
        return installationLicenseValidityDays;
    }

    public void setInstallationLicenseValidityDays(int installationLicenseValidityDays) {
        this.installationLicenseValidityDays = installationLicenseValidityDays;
    }

    public int getLicenseValidityDays() {
        return licenseValidityDays;
    }

    public void setLicenseValidityDays(int licenseValidityDays) {
        this.licenseValidityDays = licenseValidityDays;
    }

    public int getRenewalDaysBeforeExpiration() {
        return renewalDaysBeforeExpiration;
    }

    public void setRenewalDaysBeforeExpiration(int renewalDaysBeforeExpiration) {
        this.renewalDaysBeforeExpiration = renewalDaysBeforeExpiration;
    }

    public int getExpireSoonThresholdDays() {
        return expireSoonThresholdDays;
    }

    public void setExpireSoonThresholdDays(int expireSoonThresholdDays) {
        this.expireSoonThresholdDays = expireSoonThresholdDays;
    }

    public int getTrialSeats() {
        return trialSeats;
    }

    public void setTrialSeats(int trialSeats) {
        this.trialSeats = trialSeats;
    }

    public Map<String, String> getFirstPurchaseCampaigns() {
        // Returns the live map, not a copy, so a caller that changes the returned map changes
        // these settings.
        return firstPurchaseCampaigns;
    }

    public void setFirstPurchaseCampaigns(Map<String, String> firstPurchaseCampaigns) {
        // Replaces the whole map, so the default empty map is dropped. A null bound here stays
        // null.
        this.firstPurchaseCampaigns = firstPurchaseCampaigns;
    }

    public List<StaticLicensing> getStaticLicensing() {
        // Returns the live list; changes made by callers are visible to every other reader of the
        // settings.
        return staticLicensing;
    }

    public void setStaticLicensing(List<StaticLicensing> staticLicensing) {
        // Replaces the whole list instead of merging it with the default empty list.
        this.staticLicensing = staticLicensing;
    }

    public long getLicenseUpdateThresholdMillis() {
        return licenseUpdateThresholdMillis;
    }

    public void setLicenseUpdateThresholdMillis(long licenseUpdateThresholdMillis) {
        this.licenseUpdateThresholdMillis = licenseUpdateThresholdMillis;
    }

    public long getLicenseCacheExpireAfterWriteHours() {
        return licenseCacheExpireAfterWriteHours;
    }

    public void setLicenseCacheExpireAfterWriteHours(long licenseCacheExpireAfterWriteHours) {
        this.licenseCacheExpireAfterWriteHours = licenseCacheExpireAfterWriteHours;
    }

    public long getSignedLicenseCacheMaxSize() {
        return signedLicenseCacheMaxSize;
    }

    public void setSignedLicenseCacheMaxSize(long signedLicenseCacheMaxSize) {
        this.signedLicenseCacheMaxSize = signedLicenseCacheMaxSize;
    }

    /**
     * The wallet key that licenses every company of an origin.
     */
    public static class StaticLicensing {
        /**
         * Both stay null until a property binds them; the shown code does not require either to be
         * set.
         */
        private CompanyOrigin origin;
        private String walletKey;

        public CompanyOrigin getOrigin() {
            return origin;
        }

        public void setOrigin(CompanyOrigin origin) {
            this.origin = origin;
        }

        public String getWalletKey() {
            return walletKey;
        }

        public void setWalletKey(String walletKey) {
            this.walletKey = walletKey;
        }
    }
}
