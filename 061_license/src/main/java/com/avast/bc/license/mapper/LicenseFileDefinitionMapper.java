/*
 * Turns a generated LicenseDefinition into the web-facing LicenseFileDefinition. It carries over
 * customer name, number and company, and maps each certificate through
 * LicenseFileCertificateMapper in list order.
 */
package com.avast.bc.license.mapper;

import com.avast.bc.common.model.web.license.LicenseFileCertificate;
import com.avast.bc.common.model.web.license.LicenseFileDefinition;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.stream.Collectors;

public class LicenseFileDefinitionMapper {

    public static LicenseFileDefinition from(LicenseDefinition data) {
        // Rejects a null definition before any getter is called; an empty certificate list maps to
        // an empty list.
        ArgumentAssertion.mustNotBeNull(data, "LicenseDefinition");

        List<LicenseFileCertificate> licenseFileCertificates = data.getLicenseCertificates()
                .stream()
                .map(LicenseFileCertificateMapper::from)
                .collect(Collectors.toList());

        return new LicenseFileDefinition(
                data.getCustomerName(),
                data.getCustomerNumber(),
                data.getCustomerCompany(),
                licenseFileCertificates
        );
    }

}
