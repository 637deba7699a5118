/*
 * Checks an account registration request field by field and throws BadRequestException at the
 * first field that fails, in the order name, region, origin, brand. Name, region and brand may be
 * omitted, but origin may not. Origin and brand must both parse to their enums and appear in the
 * allowed sets from AccountRegistrationSettings. BadRequestException is thrown from private
 * methods that declare no throws clause, so it is unchecked.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.account;

import com.avast.avm.account.Account;
import com.avast.bc.endpoint.avmgmt.config.setting.AccountRegistrationSettings;
import com.avast.bc.endpoint.avmgmt.controller.application.account.resource.AccountRegistrationRequest;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.region.Country;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class AccountRegistrationRequestValidator {

    private final AccountRegistrationSettings settings;

    @Inject
    public AccountRegistrationRequestValidator(AccountRegistrationSettings settings) {
        this.settings = settings;
    }

    /**
     * A null request returns at once with no exception.
     */
    public void validate(AccountRegistrationRequest request) throws BadRequestException {
        if (request == null) {
            return;
        }

        validateName(request.getName());
        validateRegion(request.getRegion());
        validateOrigin(request.getOrigin());
        validateBrand(request.getBrand());
    }

    private void validateName(String name) {
        if (name == null) {
            return;
        }

        // Whitespace-only names count as empty, because trim turns them into an empty string.
        if (name.trim().isEmpty()) {
            throw new BadRequestException("Company name must not be an empty string.");
        }
    }

    private void validateRegion(String region) {
        if (region == null) {
            return;
        }

        if (region.trim().isEmpty()) {
            throw new BadRequestException("Region can be either omitted or specified according to format XX-YY where XX is language (ISO 639), YY is country (ISO 3166).");
        }

        // A non-blank region must be mapped by Country.forLanguageTag, which returns an empty
        // Optional for a tag it cannot map. A blank region and an unmapped one both give the same
        // message.
        Optional<Country> maybeCountry = Country.forLanguageTag(region);

        if (!maybeCountry.isPresent()) {
            throw new BadRequestException("Region can be either omitted or specified according to format XX-YY where XX is language (ISO 639), YY is country (ISO 3166).");
        }
    }

    private void validateOrigin(String origin) {
        if (origin == null) {
            throw new BadRequestException("Origin must be specified.");
        }

        Account.Origin originEnum;
        // A parse failure and a valid but disallowed origin produce the same message, so a client
        // cannot tell the two cases apart.
        try {
            originEnum = Account.Origin.from(origin);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Unexpected value of origin parameter - " + origin + ".");
        }

        // The allow-list comes from the injected settings, not from this class.
        if (!settings.getAllowedOrigins().contains(originEnum)) {
            throw new BadRequestException("Unexpected value of origin parameter - " + origin + ".");
        }
    }

    /**
     * Unlike origin, brand is optional, and an absent brand skips both the parse and the
     * allow-list check.
     */
    private void validateBrand(String brand) {
        if (brand == null) {
            return;
        }

        Brand brandEnum;
        try {
            brandEnum = Brand.from(brand);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Unexpected value of brand parameter - " + brand + ".");
        }

        if (!settings.getAllowedBrands().contains(brandEnum)) {
            throw new BadRequestException("Unexpected value of brand parameter - " + brand + ".");
        }
    }

}
