/*
 * Contract for pushing or deleting a license, keyed by provider account key.
 */
package com.avast.bc.vpn;

public interface VpnProvider {

    void updateLicense(String accountKey, License license);

    void deleteLicense(String accountKey);
}
