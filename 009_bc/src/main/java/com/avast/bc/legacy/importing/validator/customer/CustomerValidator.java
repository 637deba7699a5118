/*
 * Checks an imported customer's license against the company's licenses through an injected
 * predicate, and stops the import with an exception when they differ. Unlike the engine and
 * setting validators, which return messages, a mismatch here is thrown rather than collected.
 */
package com.avast.bc.legacy.importing.validator.customer;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.legacy.importing.metadata.model.Customer;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.validator.ValidationContext;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import java.util.function.BiPredicate;

public class CustomerValidator {

    private final BiPredicate<ByteString, String> licenseValidator;

    public CustomerValidator(BiPredicate<ByteString, String> licenseValidator) {
        this.licenseValidator = licenseValidator;
    }

    public void validate(ByteString companyId, ValidationContext context, MetadataEntity<Customer> customer) {
        String customerLicenseId = customer.entity().getLicenseId();
        boolean licensesMatch = licenseValidator.test(companyId, customerLicenseId);

        // A false result raises a BusinessConsoleException with code MIGRATION_LICENSE_MISMATCH,
        // naming the license id taken from the XML.
        if (!licensesMatch) {
            throw new BusinessConsoleException(String.format("Customer license from imported XML [%s] doesn't match with Alpha license(s).", customerLicenseId),
                    BusinessConsoleErrorCodeCommon.MIGRATION_LICENSE_MISMATCH);
        }
    }

}
