/*
 * Holds the allowed account origins and brands, bound from properties under the account prefix.
 * The constructor fills in defaults, and a configured list replaces them as a whole rather than
 * adding to them.
 */
package com.avast.bc.endpoint.avmgmt.config.setting;

import static com.avast.business.branding.Brand.AVAST;
import static com.avast.business.branding.Brand.AVG;

import com.avast.avm.account.Account.Origin;
import com.avast.business.branding.Brand;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "account")
public class AccountRegistrationSettings {

    private Set<Origin> allowedOrigins = new HashSet<>();
    private Set<Brand> allowedBrands;

    /**
     * These three origins and two brands stay in effect only while no matching property is bound.
     */
    public AccountRegistrationSettings() {
        allowedOrigins.add(Origin.AVAST_BUSINESS);
        allowedOrigins.add(Origin.MANAGED_WORKPLACE);
        allowedOrigins.add(Origin.CLOUD_CARE);

        allowedBrands = new HashSet<>();
        allowedBrands.add(AVAST);
        allowedBrands.add(AVG);
    }

    public Set<Origin> getAllowedOrigins() {
        return allowedOrigins;
    }

    /**
     * Each string goes through Origin.from, and any value it maps to null is dropped instead of
     * failing the binding. So unknown names are ignored, and a list of only unknown names gives an
     * empty set.
     */
    public void setAllowedOrigins(final Set<String> aAllowedOrigins) {
        allowedOrigins = aAllowedOrigins.stream()
                .map(Origin::from)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    public Set<Brand> getAllowedBrands() {
        return allowedBrands;
    }

    /**
     * Converts the same way as setAllowedOrigins, but uses Brand.from and filters nulls out.
     */
    public void setAllowedBrands(final Set<String> aAllowedBrands) {
        allowedBrands = aAllowedBrands.stream()
                .map(Brand::from)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }
}
