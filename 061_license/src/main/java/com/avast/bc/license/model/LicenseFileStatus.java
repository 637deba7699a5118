/*
 * Lists the states a license file can be reported in, each flagging whether it counts as valid and
 * whether a file is present, and derives a state from validation metadata.
 */
package com.avast.bc.license.model;

import com.avast.bc.license.impl.validator.model.LicenseFileValidationMetadata;

public enum LicenseFileStatus {
    VALID(true, true),
    EXPIRE_SOON(true, true),
    EXPIRED(false, true),
    NOT_IMPORTED(false, false),
    INVALID(false, false),
    CORRUPTED(false, false);


    private boolean present;
    private boolean valid;

    /**
     * Arguments come in (valid, present) order, the reverse of the field declarations; EXPIRED,
     * for example, is present but not valid.
     */
    LicenseFileStatus(boolean valid, boolean present) {
        this.present = present;
        this.valid = valid;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isPresent() {
        return this.present;
    }

    /**
     * Convert data to Status class.
     *
     * @param metadata data with validation context.
     * @return status ENUM representing the validation.
     */
    public static LicenseFileStatus fromValidationMetadata(LicenseFileValidationMetadata metadata) {
        // A bad signature wins over any section marks; with a good one, any expired section gives
        // EXPIRED, otherwise INVALID.
        if (!metadata.isValidSignature()) {
            return CORRUPTED;
        } else {
            return metadata.isExpired() ? EXPIRED : INVALID;
        }
    }
}
