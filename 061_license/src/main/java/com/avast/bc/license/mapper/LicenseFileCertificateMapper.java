/*
 * Copies a generated certificate's issue time, update-valid-through value, count and license id,
 * in that order, into the web-facing LicenseFileCertificate.
 */
package com.avast.bc.license.mapper;

import com.avast.bc.common.model.web.license.LicenseFileCertificate;
import com.avast.bc.license.generator.certificate.LicenseCertificate;

public class LicenseFileCertificateMapper {
    public static LicenseFileCertificate from(LicenseCertificate data) {
        return new LicenseFileCertificate(data.getIssued(), data.getUpdateValidThru(), data.getCount(), data.getLicenseId());
    }
}
