// Small replacement written for this project: fetches the licence file that belongs to a wallet key.
package com.avast.business.platform.license.connector;

import com.avast.business.platform.license.model.LicenseFileContent;

import java.util.Optional;

public interface LicenseFileProvider {

    Optional<LicenseFileContent> getLicenseFileContent(String walletKey);
}
