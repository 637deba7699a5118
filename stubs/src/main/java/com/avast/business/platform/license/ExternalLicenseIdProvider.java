// Small replacement written for this project: gives the external licence (wallet key) id of a company.
package com.avast.business.platform.license;

public interface ExternalLicenseIdProvider {
}
