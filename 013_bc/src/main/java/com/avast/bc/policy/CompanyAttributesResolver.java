package com.avast.bc.policy;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class CompanyAttributesResolver {
    private final CompanyService companyService;

    @Autowired
    public CompanyAttributesResolver(final CompanyService companyService) {
        this.companyService = companyService;
    }

    /**
     * Resolve company origin of the station's company.
     * <p>
     * Returns the default origin when the station is missing.
     *
     * @param station Station.
     * @return Company origin.
     */
    public CompanyOrigin resolveCompanyOriginByStation(final Station station) {
        if (station == null) {
            return CompanyOrigin.getDefault();
        }

        // A station whose company id is null or empty also resolves to the default origin.
        final CompanyAttributes companyAttributes = this.resolveCompanyAttributesByCompanyId(station.getCompanyId());

        return companyAttributes.getOrigin();
    }

    /**
     * Resolve company attributes.
     * @param companyId Company identification.
     * @return Company attributes.
     */
    public CompanyAttributes resolveCompanyAttributesByCompanyId(final ByteString companyId) {
        // Every early exit below returns these defaults.
        CompanyAttributes result = CompanyAttributes.defaults();
        if (companyId == null || companyId.isEmpty()) {
            return result;
        }

        // An unknown company resolves to the defaults, not to an error.
        final Company company = this.companyService.get(companyId);
        if (company == null) {
            return result;
        }

        // If the company has no stored attributes, return the default ones.
        if (company.getOrigin() != null && company.getBrand() != null) {
            // Origin and brand are only taken together. If just one of them is stored, both
            // defaults are used.
            result = CompanyAttributes.of(company.getOrigin(), company.getBrand());
        }

        return result;
    }
}
