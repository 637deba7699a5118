/*
 * Result of a license activation. Either it succeeded and carries the current and new wallet keys,
 * or it did not and also carries how the current licenses are used and which licenses the new
 * wallet holds. Instances come only from the two factory methods, because the constructor is
 * private.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.business.platform.license.model.ProductLicense;

import java.util.Collection;
import java.util.List;

public class LicenseActivationResponse {

    private final boolean activated;
    private final String currentWalletKey;
    /**
     * These three fields are not final, but they are assigned only in the constructor.
     */
    private List<ProductLicenseUsage> currentLicenseUsage;
    private String newWalletKey;
    private Collection<ProductLicense> newLicenses;

    /**
     * Success case: activated is true, and the usage and new-license fields stay null, so callers
     * must check isActivated before reading them.
     */
    public static LicenseActivationResponse activated(String currentWalletKey, String newWalletKey) {

        return new LicenseActivationResponse(true, currentWalletKey, null, newWalletKey, null);
    }

    /**
     * Conflict case: activated is false, and all four values are kept as given, without null
     * checks.
     */
    public static LicenseActivationResponse conflict(String currentWalletKey,
                                                     List<ProductLicenseUsage> currentLicenseUsage,
                                                     String newWalletKey,
                                                     Collection<ProductLicense> newLicenses) {

        return new LicenseActivationResponse(false, currentWalletKey, currentLicenseUsage, newWalletKey, newLicenses);
    }

    private LicenseActivationResponse(boolean activated,
                                      String currentWalletKey,
                                      List<ProductLicenseUsage> currentLicenseUsage,
                                      String newWalletKey,
                                      Collection<ProductLicense> newLicenses) {
        this.activated = activated;
        this.currentWalletKey = currentWalletKey;
        this.currentLicenseUsage = currentLicenseUsage;
        this.newWalletKey = newWalletKey;
        this.newLicenses = newLicenses;
    }


    public boolean isActivated() {
        return activated;
    }

    public String getCurrentWalletKey() {
        return currentWalletKey;
    }

    public List<ProductLicenseUsage> getCurrentLicenseUsage() {
        return currentLicenseUsage;
    }

    public String getNewWalletKey() {
        return newWalletKey;
    }

    public Collection<ProductLicense> getNewLicenses() {
        return newLicenses;
    }
}
