// Small replacement written for this project: fetches the licence file of a wallet key.
package com.avast.business.platform.license.connector;

public interface LicenseFileProvider {
}
