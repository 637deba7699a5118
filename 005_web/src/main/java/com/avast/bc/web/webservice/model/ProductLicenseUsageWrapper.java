/*
 * Mutable result holder for a license usage view: the list of per-product usages, plus a summary
 * status, the days until expiry, the expired product and trial details. Until a setter runs, the
 * status is OK, days is 0, and the product, trial and usage list are null. The setters check
 * nothing, so the status and the other summary fields can disagree unless the caller sets them
 * together.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.List;

public class ProductLicenseUsageWrapper {

    private List<ProductLicenseUsage> productLicenseUsages;

    /**
     * Summary states the holder can report, with OK as the default.
     */
    public enum LICENSE_STATUS {
        OK,
        TRIAL,
        LICENSE_EXPIRED,
        LICENSE_WILL_EXPIRE
    }

    private LICENSE_STATUS licenseStatus = LICENSE_STATUS.OK;
    private int daysToExpireLicense = 0;
    private ProductCode expiredProduct = null;
    private Trial trialInfo;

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

    public ProductCode getExpiredProduct() {
        return expiredProduct;
    }

    public void setExpiredProduct(ProductCode expiredProduct) {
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
}
