/*
 * Translates between an installed product's code and the licence type written for it, in both
 * directions. getLicenseType picks the type from the product code. It then refines it by the
 * licence period's trial flag for premium and SecureLine, or by the station's status for free.
 * getProductCode maps each known licence type back. The two directions are not inverses: PRO and
 * both INSTALLATION and SUPPORT come back as PREMIUM.
 */
package com.avast.bc.license.generator.certificate.policy;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.LicensePeriod;

/**
 * Serves for mapping between {@link ProductCode} that is used in {@link InstalledProduct} and {@link LicenseType}.
 */
public final class LicenseTypePolicy {

    /**
     * A ProductCode constant without a case here throws IllegalArgumentException. The station is
     * read only on the FREE branch, and licensePeriod only on the PREMIUM, PRO and SECURELINE
     * branches.
     */
    public LicenseType getLicenseType(Station station, InstalledProduct product, LicensePeriod licensePeriod) {
        switch (product.getCode()) {
        case PREMIUM:
        case PRO:
            return getTypeForPremium(product, licensePeriod);
        case FREE:
            return getTypeForFree(station);
        case SECURELINE:
            return getTypeForSecureLine(product, licensePeriod);
        case INSTALLATION:
        case SUPPORT:
            return LicenseType.DEFAULT;
        default:
            throw new IllegalArgumentException("Unexpected product code: " + product.getCode());
        }
    }

    /**
     * Example: AV_TEMPORARY gives FREE and SL_TRIAL gives SECURELINE. Any type outside these
     * eight, including null, falls through every comparison and throws IllegalArgumentException.
     */
    public ProductCode getProductCode(LicenseType type) {
        if (type == LicenseType.DEFAULT || type == LicenseType.AV_RELEASE || type == LicenseType.AV_DEMO) {
            return ProductCode.PREMIUM;
        }
        if (type == LicenseType.AV_FREE_APPROVED || type == LicenseType.AV_FREE || type == LicenseType.AV_TEMPORARY) {
            return ProductCode.FREE;
        }
        if (type == LicenseType.SL_TRIAL || type == LicenseType.SL_LICENSED) {
            return ProductCode.SECURELINE;
        }
        throw new IllegalArgumentException("Unexpected licence type: " + type);
    }

    /**
     * The product argument is not consulted; only the trial flag chooses between AV_DEMO and
     * AV_RELEASE.
     */
    private LicenseType getTypeForPremium(InstalledProduct product, LicensePeriod licensePeriod) {
        if (licensePeriod.isTrial()) {
            return LicenseType.AV_DEMO;
        } else {
            return LicenseType.AV_RELEASE;
        }
    }

    private LicenseType getTypeForFree(Station station) {

        // UNAPPROVED and REGISTERED share AV_FREE. Any other status is reported as an illegal
        // state rather than a bad argument.
        switch (station.getStatus()) {
        case APPROVED:
            return LicenseType.AV_FREE_APPROVED;
        case UNAPPROVED:
        case REGISTERED:
            return LicenseType.AV_FREE;
        default:
            throw new IllegalStateException("Unexpected status of a station when deciding type of license.");
        }
    }

    private LicenseType getTypeForSecureLine(InstalledProduct product, LicensePeriod licensePeriod) {
        if (licensePeriod.isTrial()) {
            return LicenseType.SL_TRIAL;
        } else {
            return LicenseType.SL_LICENSED;
        }
    }

}
