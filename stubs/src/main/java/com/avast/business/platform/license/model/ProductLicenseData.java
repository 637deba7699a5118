// Small replacement written for this project: the licences a licence provider found, with the licence file they came from.
package com.avast.business.platform.license.model;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class ProductLicenseData {

    private static final ProductLicenseData NO_LICENSES = new ProductLicenseData(Collections.emptyList(), null);

    private final List<ProductLicense> licenses;
    private final LicenseFileContent licenseFileContent;

    public ProductLicenseData(List<ProductLicense> licenses, LicenseFileContent licenseFileContent) {
        this.licenses = Collections.unmodifiableList(licenses);
        this.licenseFileContent = licenseFileContent;
    }

    public static ProductLicenseData noLicenses() {
        return NO_LICENSES;
    }

    public List<ProductLicense> getLicenses() {
        return licenses;
    }

    public Optional<LicenseFileContent> getLicenseFileContent() {
        return Optional.ofNullable(licenseFileContent);
    }
}
