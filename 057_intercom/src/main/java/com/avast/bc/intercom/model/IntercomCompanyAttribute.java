/*
 * Fixed set of company attribute keys, each carrying a display label and the Java type its value
 * is meant to have. After a few general entries, the constants come in groups of nine, one per
 * product code (AV, AVP, AVPP, PMG, BAW, BIW, BFW, BEW, BPW), for device count, trial flag, trial
 * end, license expiration, license count, renewal type and container id.
 * IntercomCompanyProductAttributes picks one constant from each of these groups per product, and
 * CompanyDynamicAttributes uses the constants as map keys.
 */
package com.avast.bc.intercom.model;

public enum IntercomCompanyAttribute {

    /**
     * General attributes that do not belong to a single product.
     */
    DEVICES_AWAITING_ACTIVATION("Devices awaiting activation", Integer.class),
    DEVICES_ACTIVATED("Activated devices", Integer.class),
    COUNTRY("Country", String.class),
    INDUSTRY("Industry", String.class),
    /**
     * Declared as String, unlike the Integer employeesNumber field on IntercomCompany, so a caller
     * setting this key has to produce a String value.
     */
    EMPLOYEE_NO("Number of employees", String.class),
    CITY("City", String.class),
    PRODUCT("Product", String.class),
    COMPANY_TYPE("Company type", String.class),
    BILLING_MODEL("Billing model", String.class),
    BILLING_ADMINISTRATION("Billing administration", String.class),
    TRIAL("Trial", Boolean.class),
    /**
     * Date-like attributes whose labels end in _at are all declared Long.
     */
    TRIAL_END("Trial_end_at", Long.class),
    EXTENDED_TRIAL_END("Extended_trial_end_at", Long.class),
    SECURELINE_TRIAL("Secureline trial", Boolean.class),
    SECURELINE_TRIAL_END("Secureline_trial_end_at", Long.class),
    SECURELINE_EXTENDED_TRIAL_END("Secureline_extended_trial_end_at", Long.class),
    /**
     * ES and PES licenses have their own expiration and count keys, separate from the per-product
     * groups below.
     */
    PRO_LICENSE_EXPIRATION("License_expiration_es_at", Long.class),
    PRO_LICENSE_COUNT("Number of licenses ES", Integer.class),
    PREMIUM_LICENSE_EXPIRATION("License_expiration_pes_at", Long.class),
    PREMIUM_LICENSE_COUNT("Number of licenses PES", Integer.class),
    CHANNEL("Channel", String.class),

    /**
     * Device counts: AV, AVP, AVPP and PMG first, then the BAW to BPW group.
     */
    DEVICES_AV("Devices AV", Integer.class),
    DEVICES_AVP("Devices AVP", Integer.class),
    DEVICES_AVPP("Devices AVPP", Integer.class),
    DEVICES_PMG("Devices PMG", Integer.class),

    DEVICES_BAW("Devices BAW", Integer.class),
    DEVICES_BIW("Devices BIW", Integer.class),
    DEVICES_BFW("Devices BFW", Integer.class),
    DEVICES_BEW("Devices BEW", Integer.class),
    DEVICES_BPW("Devices BPW", Integer.class),

    /**
     * Trial flags, one per product code, in the same order as the device counts.
     */
    TRIAL_AV("Trial AV", Boolean.class),
    TRIAL_AVP("Trial AVP", Boolean.class),
    TRIAL_AVPP("Trial AVPP", Boolean.class),
    TRIAL_PMG("Trial PMG", Boolean.class),

    TRIAL_BAW("Trial BAW", Boolean.class),
    TRIAL_BIW("Trial BIW", Boolean.class),
    TRIAL_BFW("Trial BFW", Boolean.class),
    TRIAL_BEW("Trial BEW", Boolean.class),
    TRIAL_BPW("Trial BPW", Boolean.class),

    /**
     * Trial end values, typed Long like the other _at attributes.
     */
    TRIAL_END_AV_AT("Trial_av_end_at", Long.class),
    TRIAL_END_AVP_AT("Trial_avp_end_at", Long.class),
    TRIAL_END_AVPP_AT("Trial_avpp_end_at", Long.class),
    TRIAL_END_PMG_AT("Trial_pmg_end_at", Long.class),

    TRIAL_END_BAW_AT("Trial_baw_end_at", Long.class),
    TRIAL_END_BIW_AT("Trial_biw_end_at", Long.class),
    TRIAL_END_BFW_AT("Trial_bfw_end_at", Long.class),
    TRIAL_END_BEW_AT("Trial_bew_end_at", Long.class),
    TRIAL_END_BPW_AT("Trial_bpw_end_at", Long.class),

    /**
     * License expiration values per product, also Long.
     */
    LICENSE_EXPIRATION_AV_AT("License_expiration_av_at", Long.class),
    LICENSE_EXPIRATION_AVP_AT("License_expiration_avp_at", Long.class),
    LICENSE_EXPIRATION_AVPP_AT("License_expiration_avpp_at", Long.class),
    LICENSE_EXPIRATION_PMG_AT("License_expiration_pmg_at", Long.class),

    LICENSE_EXPIRATION_BAW_AT("License_expiration_baw_at", Long.class),
    LICENSE_EXPIRATION_BIW_AT("License_expiration_biw_at", Long.class),
    LICENSE_EXPIRATION_BFW_AT("License_expiration_bfw_at", Long.class),
    LICENSE_EXPIRATION_BEW_AT("License_expiration_bew_at", Long.class),
    LICENSE_EXPIRATION_BPW_AT("License_expiration_bpw_at", Long.class),

    /**
     * License counts per product, typed Integer.
     */
    LICENSE_COUNT_AV("Number of licenses AV", Integer.class),
    LICENSE_COUNT_AVP("Number of licenses AVP", Integer.class),
    LICENSE_COUNT_AVPP("Number of licenses AVPP", Integer.class),
    LICENSE_COUNT_PMG("Number of licenses PMG", Integer.class),

    LICENSE_COUNT_BAW("Number of licenses BAW", Integer.class),
    LICENSE_COUNT_BIW("Number of licenses BIW", Integer.class),
    LICENSE_COUNT_BFW("Number of licenses BFW", Integer.class),
    LICENSE_COUNT_BEW("Number of licenses BEW", Integer.class),
    LICENSE_COUNT_BPW("Number of licenses BPW", Integer.class),

    /**
     * Renewal type per product, kept as a String.
     */
    RENEWAL_AV("RNW type AV", String.class),
    RENEWAL_AVP("RNW type AVP", String.class),
    RENEWAL_AVPP("RNW type AVPP", String.class),
    RENEWAL_PMG("RNW type PMG", String.class),

    RENEWAL_BAW("RNW type BAW", String.class),
    RENEWAL_BIW("RNW type BIW", String.class),
    RENEWAL_BFW("RNW type BFW", String.class),
    RENEWAL_BEW("RNW type BEW", String.class),
    RENEWAL_BPW("RNW type BPW", String.class),

    /**
     * Container ids per product; unlike most labels these are lowercase.
     */
    CONTAINER_ID_AV("container_id_av", String.class),
    CONTAINER_ID_AVP("container_id_avp", String.class),
    CONTAINER_ID_AVPP("container_id_avpp", String.class),
    CONTAINER_ID_PMG("container_id_pmg", String.class),

    CONTAINER_ID_BAW("container_id_baw", String.class),
    CONTAINER_ID_BIW("container_id_biw", String.class),
    CONTAINER_ID_BFW("container_id_bfw", String.class),
    CONTAINER_ID_BEW("container_id_bew", String.class),
    CONTAINER_ID_BPW("container_id_bpw", String.class),

    /**
     * Yes/no flags for migration, console upgrade and payment info, set from values such as those
     * in CompanySignUpAttributes.
     */
    MIGRATED("Migrated", Boolean.class),
    UPGRADED_TO_NEW_CONSOLE("Upgraded to new console", Boolean.class),
    HAS_PAYMENT_INFO("Has payment info", Boolean.class),

    /**
     * Console type, version and installation type, all kept as strings.
     */
    CONSOLE_TYPE("Console type", String.class),
    CONSOLE_VERSION("Console version", String.class),
    CONSOLE_INSTALLATION_TYPE("Console installation type", String.class),

    BRAND("Brand", String.class);

    /**
     * The label, which differs from the constant identifier: TRIAL_END.getName() is "Trial_end_at"
     * while name() is "TRIAL_END".
     */
    private final String name;
    /**
     * Nothing in this enum checks it; CompanyDynamicAttributes.add accepts any Object for any key.
     */
    private final Class<?> valueClass;

    IntercomCompanyAttribute(String name, Class<?> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

}
