/*
 * A fluent license request tied to one product installation, with a flag for including webrep.
 * Instances come only from forInstallation, and withWebrep changes this object and returns it for
 * chaining.
 */
package com.avast.bc.license.generator.request;

import com.avast.bc.product.installation.ProductInstallation;

public final class InstallationLicenseRequest extends LicenseRequest<InstallationLicenseRequest> {

    private final ProductInstallation installation;

    /**
     * Stays false until withWebrep is called.
     */
    private boolean webrepIncluded;

    public static InstallationLicenseRequest forInstallation(ProductInstallation installation) {
        return new InstallationLicenseRequest(installation);
    }

    private InstallationLicenseRequest(ProductInstallation installation) {
        this.installation = installation;
    }

    public InstallationLicenseRequest withWebrep(boolean willBeAdded) {
        this.webrepIncluded = willBeAdded;
        return getThis();
    }

    public boolean isWebrepIncluded() {
        return webrepIncluded;
    }

    public ProductInstallation getInstallation() {
        return installation;
    }

    /**
     * Supplies this object typed as InstallationLicenseRequest, which is the type parameter given
     * to LicenseRequest.
     */
    @Override
    InstallationLicenseRequest getThis() {
        return this;
    }
}
