/*
 * A mutable bean that gathers a company's per-product license usage together with an overall
 * license status, expiry, trial, wallet and update details. Callers fill it through setters and
 * read it through getters. It starts as an empty usage list, status OK, zero days and no expired
 * product, while the other fields stay null until set.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.product.model.ProductEdition;

import java.util.ArrayList;
import java.util.List;

public class ProductLicenseUsageWrapper {

    /**
     * Overall license states; this class never picks one itself, so callers set it.
     */
    public enum LICENSE_STATUS {
        OK,
        TRIAL,
        LICENSE_EXPIRED,
        TRIAL_LICENSE_WILL_EXPIRE,
        LICENSE_WILL_EXPIRE
    }

    /**
     * The getter returns this live list and the setter swaps the reference, so changes made by a
     * caller show up here.
     */
    private List<ProductLicenseUsage> productLicenseUsages = new ArrayList<>();

    private LICENSE_STATUS licenseStatus = LICENSE_STATUS.OK;

    /**
     * Starts at 0; the setter accepts any int, negative included.
     */
    private int daysToExpireLicense = 0;

    private ProductEdition expiredProduct = null;

    private Trial trialInfo;

    private String walletKey;

    /**
     * Boxed, so null can mean the value was never set.
     */
    private Long licenseLastUpdate;

    /**
     * Null until set, unlike the usage list, which starts empty, so readers must check for null.
     */
    private List<ProductEdition> trialsAvailable;

    public List<ProductLicenseUsage> getProductLicenseUsages() {
        return productLicenseUsages;
    }

    public void setProductLicenseUsages(List<ProductLicenseUsage> productLicenseUsages) {
        this.productLicenseUsages = productLicenseUsages;
    }

    public int getDaysToExpireLicense() {
        return daysToExpireLicense;
    }

    public void setDaysToExpireLicense(int daysToExpireLicense) {
        this.daysToExpireLicense = daysToExpireLicense;
    }

    public ProductEdition getExpiredProduct() {
        return expiredProduct;
    }

    public void setExpiredProduct(ProductEdition expiredProduct) {
        this.expiredProduct = expiredProduct;
    }

    public LICENSE_STATUS getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(LICENSE_STATUS licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public Trial getTrialInfo() {
        return trialInfo;
    }

    public void setTrialInfo(Trial trialInfo) {
        this.trialInfo = trialInfo;
    }

    public String getWalletKey() {
        return walletKey;
    }

    public void setWalletKey(String walletKey) {
        this.walletKey = walletKey;
    }

    public Long getLicenseLastUpdate() {
        return licenseLastUpdate;
    }

    public void setLicenseLastUpdate(Long licenseLastUpdate) {
        this.licenseLastUpdate = licenseLastUpdate;
    }

    public List<ProductEdition> getTrialsAvailable() {
        return trialsAvailable;
    }

    public void setTrialsAvailable(List<ProductEdition> trialsAvailable) {
        this.trialsAvailable = trialsAvailable;
    }
}
