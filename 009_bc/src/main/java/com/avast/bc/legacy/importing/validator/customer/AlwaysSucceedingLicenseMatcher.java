/*
 * Accepts every company and license pair, so imported customers never fail the license check. It
 * is active under the license-match-local or on-premise profile, and @Primary makes Spring prefer
 * it over other matchers.
 */
package com.avast.bc.legacy.importing.validator.customer;

import com.avast.bc.legacy.connector.license.LicenseMatcher;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile({ "license-match-local", "on-premise" })
@Named
@Primary
public class AlwaysSucceedingLicenseMatcher implements LicenseMatcher {

    @Override
    public boolean test(ByteString companyId, String licenseId) {
        return true;
    }

}
