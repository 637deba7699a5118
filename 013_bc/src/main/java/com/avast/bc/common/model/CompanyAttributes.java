/*
 * Holds a company origin and a brand as an immutable pair. The private constructor means instances
 * come only from the static factories, which use Brand.AVAST wherever no brand is given. The two
 * named shortcuts also fix the origin to CompanyOrigin.AVAST_BUSINESS.
 */
package com.avast.bc.common.model;

import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

/**
 * Origin and brand of a company.
 */
public class CompanyAttributes {

    private final CompanyOrigin origin;
    private final Brand brand;


    /**
     * Combines the origin from CompanyOrigin.getDefault() with Brand.AVAST;
     * CompanyAttributesResolver returns this when it cannot find stored attributes.
     */
    public static CompanyAttributes defaults() {
        return new CompanyAttributes(CompanyOrigin.getDefault(), Brand.AVAST);
    }

    public static CompanyAttributes of(CompanyOrigin origin, Brand brand) {
        return new CompanyAttributes(origin, brand);
    }

    public static CompanyAttributes of(CompanyOrigin origin) {
        return new CompanyAttributes(origin, Brand.AVAST);
    }

    public static CompanyAttributes ofAvast() {
        return new CompanyAttributes(CompanyOrigin.AVAST_BUSINESS, Brand.AVAST);
    }

    public static CompanyAttributes ofAvg() {
        return new CompanyAttributes(CompanyOrigin.AVAST_BUSINESS, Brand.AVG);
    }

    /**
     * Nothing is checked for null, so a factory given a null origin stores it and getOrigin
     * returns null.
     */
    private CompanyAttributes(CompanyOrigin origin, Brand brand) {
        this.origin = origin;
        this.brand = brand;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public Brand getBrand() {
        return brand;
    }
}
