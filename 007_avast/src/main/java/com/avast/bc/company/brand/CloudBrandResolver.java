/*
 * Picks the brand (AVAST or the company's own) under which the cloud console serves a call, and is
 * registered for every profile except on-premise. Each of the three lookups first checks the
 * AVG-branded console feature toggle and returns AVAST when it is off, so the company service is
 * consulted only while the toggle is active.
 */
package com.avast.bc.company.brand;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.featuretoggles.SmbFeature;
import com.avast.business.http.Request;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Simple implementation of the {@link BrandResolver} for cloud.
 */
@Named
@Profile("!on-premise")
public class CloudBrandResolver implements BrandResolver {

    private final CompanyService companyService;

    public CloudBrandResolver(CompanyService companyService) {
        this.companyService = companyService;
    }

    @Override
    public Brand resolve() {
        // With the toggle active, a missing active company is treated as an internal server error
        // rather than falling back to AVAST.
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }
        return companyService.getActiveCompanyIfExists()
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "No company brand found."))
                .getBrand();
    }

    @Override
    public Brand resolve(Request request) {
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }
        // The brand here comes from the request itself, not from any stored company.
        return Brand.resolveBrand(request);
    }

    @Override
    public Brand resolveByCompanyId(ByteString companyId) {
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }

        Company company = companyService.get(companyId);

        // An unknown company id yields AVAST instead of an error, unlike the active-company lookup
        // above.
        if (company == null) {
            return Brand.AVAST;
        }

        return company.getBrand();
    }
}
