// Small replacement written for this project: gives the external licence id (wallet key) of a company.
package com.avast.business.platform.license;

import com.google.protobuf.ByteString;

import java.util.Optional;

public interface ExternalLicenseIdProvider {

    Optional<String> getExternalLicenseId(ByteString companyId);
}
