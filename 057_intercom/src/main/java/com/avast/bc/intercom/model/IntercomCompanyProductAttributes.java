/*
 * Maps each supported license product to the seven IntercomCompanyAttribute keys that hold its
 * device count, trial flag, trial end, license count, license expiration, container id and renewal
 * type. ofProduct looks a product up in a fixed static map, and getSupportedLicenseProducts
 * returns the product list for a brand. All nine products returned by getSupportedLicenseProducts,
 * for either branch, have an entry in the map, so ofProduct never comes back empty for them.
 */
package com.avast.bc.intercom.model;

import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.LicenseProduct;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static com.avast.bc.intercom.model.IntercomCompanyAttribute.*;
import static com.avast.business.platform.license.model.LicenseProduct.*;

/**
 * One instance per product; it names which attribute keys to use and holds no values itself.
 */
public class IntercomCompanyProductAttributes {
    private final IntercomCompanyAttribute deviceCountAttribute;
    private final IntercomCompanyAttribute trialAttribute;
    private final IntercomCompanyAttribute trialEndAttribute;
    private final IntercomCompanyAttribute licenseNumberAttribute;
    private final IntercomCompanyAttribute licenseExpirationAttribute;
    private final IntercomCompanyAttribute containerIdAttribute;
    /**
     * Renewal-type key, named without the Attribute suffix the other fields use.
     */
    private final IntercomCompanyAttribute renewal;

    /**
     * Public, so callers can build combinations outside the map; arguments are positional and all
     * of the same enum type, so order mistakes compile silently.
     */
    public IntercomCompanyProductAttributes(
            IntercomCompanyAttribute deviceCountAttribute,
            IntercomCompanyAttribute trialAttribute,
            IntercomCompanyAttribute trialEndAttribute,
            IntercomCompanyAttribute licenseNumberAttribute,
            IntercomCompanyAttribute licenseExpirationAttribute,
            IntercomCompanyAttribute containerIdAttribute,
            IntercomCompanyAttribute renewal
    ) {
        this.deviceCountAttribute = deviceCountAttribute;
        this.trialAttribute = trialAttribute;
        this.trialEndAttribute = trialEndAttribute;
        this.licenseNumberAttribute = licenseNumberAttribute;
        this.licenseExpirationAttribute = licenseExpirationAttribute;
        this.containerIdAttribute = containerIdAttribute;
        this.renewal = renewal;
    }

    /**
     * Built once at class load and immutable afterwards. A duplicate product key makes build()
     * throw, which fails class initialisation. Each entry passes attributes in constructor order
     * with one suffix, for example EDITION_2 gets DEVICES_AVP through RENEWAL_AVP; a mixed suffix
     * would send values to another product's keys.
     */
    private static final Map<LicenseProduct, IntercomCompanyProductAttributes> ATTRIBUTES_MAP =
            ImmutableMap.<LicenseProduct, IntercomCompanyProductAttributes>builder()
                    .put(
                            EDITION_1,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_AV,
                                    TRIAL_AV,
                                    TRIAL_END_AV_AT,
                                    LICENSE_COUNT_AV,
                                    LICENSE_EXPIRATION_AV_AT,
                                    CONTAINER_ID_AV,
                                    RENEWAL_AV
                            ))
                    .put(
                            EDITION_2,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_AVP,
                                    TRIAL_AVP,
                                    TRIAL_END_AVP_AT,
                                    LICENSE_COUNT_AVP,
                                    LICENSE_EXPIRATION_AVP_AT,
                                    CONTAINER_ID_AVP,
                                    RENEWAL_AVP
                            ))
                    .put(
                            EDITION_3,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_AVPP,
                                    TRIAL_AVPP,
                                    TRIAL_END_AVPP_AT,
                                    LICENSE_COUNT_AVPP,
                                    LICENSE_EXPIRATION_AVPP_AT,
                                    CONTAINER_ID_AVPP,
                                    RENEWAL_AVPP
                            ))
                    .put(
                            PATCH,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_PMG,
                                    TRIAL_PMG,
                                    TRIAL_END_PMG_AT,
                                    LICENSE_COUNT_PMG,
                                    LICENSE_EXPIRATION_PMG_AT,
                                    CONTAINER_ID_PMG,
                                    RENEWAL_PMG
                            ))

                    .put(
                            AVG_1,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_BAW,
                                    TRIAL_BAW,
                                    TRIAL_END_BAW_AT,
                                    LICENSE_COUNT_BAW,
                                    LICENSE_EXPIRATION_BAW_AT,
                                    CONTAINER_ID_BAW,
                                    RENEWAL_BAW
                            ))
                    .put(
                            AVG_2,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_BIW,
                                    TRIAL_BIW,
                                    TRIAL_END_BIW_AT,
                                    LICENSE_COUNT_BIW,
                                    LICENSE_EXPIRATION_BIW_AT,
                                    CONTAINER_ID_BIW,
                                    RENEWAL_BIW
                            ))
                    .put(
                            AVG_3,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_BFW,
                                    TRIAL_BFW,
                                    TRIAL_END_BFW_AT,
                                    LICENSE_COUNT_BFW,
                                    LICENSE_EXPIRATION_BFW_AT,
                                    CONTAINER_ID_BFW,
                                    RENEWAL_BFW
                            ))
                    .put(
                            AVG_4,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_BEW,
                                    TRIAL_BEW,
                                    TRIAL_END_BEW_AT,
                                    LICENSE_COUNT_BEW,
                                    LICENSE_EXPIRATION_BEW_AT,
                                    CONTAINER_ID_BEW,
                                    RENEWAL_BEW
                            ))
                    .put(
                            AVG_PATCH,
                            new IntercomCompanyProductAttributes(
                                    DEVICES_BPW,
                                    TRIAL_BPW,
                                    TRIAL_END_BPW_AT,
                                    LICENSE_COUNT_BPW,
                                    LICENSE_EXPIRATION_BPW_AT,
                                    CONTAINER_ID_BPW,
                                    RENEWAL_BPW
                            ))
                    .build();

    /**
     * Products without an entry in the map give Optional.empty rather than null.
     */
    public static Optional<IntercomCompanyProductAttributes> ofProduct(LicenseProduct product) {
        return Optional.ofNullable(ATTRIBUTES_MAP.get(product));
    }

    /**
     * A null brand throws NullPointerException at the switch. AVG gets its five products; every
     * other brand, including any Brand constant added later, falls to the default list of four.
     * Each call returns a new fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    public static List<LicenseProduct> getSupportedLicenseProducts(Brand brand) {
        switch (brand) {
            case AVG:
                return Arrays.asList(AVG_1, AVG_2, AVG_3, AVG_4, AVG_PATCH);
            default:
                return Arrays.asList(EDITION_1, EDITION_2, EDITION_3, PATCH);
        }
    }

    public IntercomCompanyAttribute getDeviceCountAttribute() {
        return deviceCountAttribute;
    }

    public IntercomCompanyAttribute getTrialAttribute() {
        return trialAttribute;
    }

    public IntercomCompanyAttribute getTrialEndAttribute() {
        return trialEndAttribute;
    }

    public IntercomCompanyAttribute getLicenseNumberAttribute() {
        return licenseNumberAttribute;
    }

    public IntercomCompanyAttribute getLicenseExpirationAttribute() {
        return licenseExpirationAttribute;
    }

    public IntercomCompanyAttribute getContainerIdAttribute() {
        return containerIdAttribute;
    }

    /**
     * Returns the renewal-type attribute, such as RENEWAL_BAW for AVG_1.
     */
    public IntercomCompanyAttribute getRenewal() {
        return renewal;
    }
}
