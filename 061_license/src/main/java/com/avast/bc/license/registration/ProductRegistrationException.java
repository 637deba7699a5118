/*
 * Exception for a failed SecureLine registration, extension or unregistration of one installed
 * product, built only through the three static factories. Each factory fixes the operation type,
 * and the type and product are kept for callers and for the message.
 */
package com.avast.bc.license.registration;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.product.InstalledProduct;

public final class ProductRegistrationException extends BusinessConsoleException {
    /**
     * Operation that failed; toString gives the lower-case word that getMessage puts into the
     * text.
     */
    public enum RegistrationType {
        REGISTRATION("registration"),
        EXTENSION("extension"),
        UNREGISTRATION("unregistration");

        private final String asString;

        RegistrationType(String asString) {
            this.asString = asString;
        }

        @Override
        public String toString() {
            return asString;
        }
    }

    public static ProductRegistrationException registrationException(InstalledProduct product, Exception cause) {
        return new ProductRegistrationException(RegistrationType.REGISTRATION, product, cause);
    }

    public static ProductRegistrationException extensionException(InstalledProduct product, Exception cause) {
        return new ProductRegistrationException(RegistrationType.EXTENSION, product, cause);
    }

    public static ProductRegistrationException unregistrationException(InstalledProduct product, Exception cause) {
        return new ProductRegistrationException(RegistrationType.UNREGISTRATION, product, cause);
    }

    private final InstalledProduct product;
    private final RegistrationType type;

    private ProductRegistrationException(RegistrationType type, InstalledProduct product, Exception cause) {
        // All three operation types share the same error code and differ only in type and message.
        super(BusinessConsoleErrorCodeCommon.SECURE_LINE_REGISTRATION_ERROR, cause);
        this.type = type;
        this.product = product;
    }

    public RegistrationType getType() {
        return type;
    }

    public InstalledProduct getProduct() {
        return product;
    }

    @Override
    public String getMessage() {
        // Replaces the message taken from the cause with the operation, product name and station
        // id, e.g. "An error occurred during extension of a product X on station with id 7".
        return "An error occurred during " + type.toString() + " of a product " + product.getName() + " on station with id " + product.getStationId();
    }
}
