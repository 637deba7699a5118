/*
 * Holds a company together with its station count statistics, billing setup, company type, product
 * code and licence key in final fields. Device counts and the billing model are read from the
 * wrapped stats and setup objects on each getter call. Equality and hash code use only the
 * company.
 */
package com.avast.bc.service.main.accountsearch.model;

import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.StationCountStats;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.CompanyType;
import com.google.common.base.Objects;

public final class CompanyDetail {

    private final Company company;
    private final StationCountStats stationCountStats;
    private final BillingSetup billingSetup;
    private final CompanyType companyType;
    private final String licenceKey;
    private final ProductCode productCode;

    /**
     * No argument is checked, and productCode comes before licenceKey in the parameter list.
     */
    public CompanyDetail(Company company, StationCountStats stationCountStats, BillingSetup billingSetup,
            CompanyType companyType, ProductCode productCode, String licenceKey) {
        this.company = company;
        this.stationCountStats = stationCountStats;
        this.billingSetup = billingSetup;
        this.companyType = companyType;
        this.productCode = productCode;
        this.licenceKey = licenceKey;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * Needs a non-null stationCountStats; a null one makes this and getActivatedDeviceCount throw
     * NullPointerException.
     */
    public int getDeviceCount() {
        return stationCountStats.getCount();
    }

    public int getActivatedDeviceCount() {
        return stationCountStats.getActivated();
    }

    public BillingModel getBillingModel() {
        return billingSetup.getBillingModel();
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public String getLicenceKey() {
        return licenceKey;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompanyDetail)) {
            return false;
        }
        CompanyDetail that = (CompanyDetail) o;
        // Counts, billing and licence data are ignored, so two details for the same company are
        // equal even when their counts differ; Guava's Objects.equal also treats two null
        // companies as equal.
        return Objects.equal(company, that.company);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(company);
    }
}
