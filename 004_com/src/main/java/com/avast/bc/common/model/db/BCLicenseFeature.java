package com.avast.bc.common.model.db;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All Avast Business Console supported licencing features.
 *
 *
 */
public enum BCLicenseFeature {
    /** Filesystem Shield. */
    ALC_SHL_FIL("alc_shl_fil", BCLicenseFeatureGroup.LFG_SYSTEM_PROTECTION, 1),

    /** Mail Shield. */
    ALC_SHL_MAI("alc_shl_mai", BCLicenseFeatureGroup.LFG_NETWORK_PROTECTION, 2),

    /** Web Shield. */
    ALC_SHL_WEB("alc_shl_web", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 3),

    /** Recovery CD. */
    ALC_CMP_RESCUEDISK("alc_cmp_rescuedisk", BCLicenseFeatureGroup.LFG_TOOLS_PROTECTION, 4),

    /** Web reputation service. */
    ALC_CMP_WEBREP("alc_cmp_webrep", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 5),

    /** exchange shield. */
    ALC_SHL_EXCH("alc_shl_exch", BCLicenseFeatureGroup.LFG_SERVER_PROTECTION, 6),

    /** sharepoint shield. */
    ALC_SHL_SHP("alc_shl_shp", BCLicenseFeatureGroup.LFG_SERVER_PROTECTION, 7),

    /** Perimeter Anti-spam. */
    ALC_SHL_SPM("alc_shl_spm", BCLicenseFeatureGroup.LFG_NETWORK_PROTECTION, 8),

    /** Parental Control. */
    ALC_CMP_BPC("alc_cmp_bpc", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 9),

    /** Firewall. */
    ALC_CMP_FW("alc_cmp_fw", BCLicenseFeatureGroup.LFG_NETWORK_PROTECTION, 10),

    /** SecureLine VPN. */
    ALC_CMP_SECURELINE("alc_cmp_secureline", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 11),

    /** Safezone. */
    ALC_CMP_SFZONE("alc_cmp_sfzone", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 12),

    /** File Shredder. */
    ALC_CMP_SHREDDER("alc_cmp_shredder", BCLicenseFeatureGroup.LFG_TOOLS_PROTECTION, 13),

    /** Sandbox. */
    ALC_CMP_SNX("alc_cmp_snx", BCLicenseFeatureGroup.LFG_SYSTEM_PROTECTION, 14),

    /** System Health Check. */
    ALC_CMP_SWHEALTH("alc_cmp_swhealth", BCLicenseFeatureGroup.LFG_TOOLS_PROTECTION, 15),

    /** Core services. */
    ALC_CMP_CORE("alc_cmp_core", BCLicenseFeatureGroup.LFG_GENERAL, 16),

    /** Operating system. */
    ALC_BCC_OPERATING_SYSTEM("alc_bcc_operating_system", BCLicenseFeatureGroup.LFG_GENERAL, 17),

    /** IDP shield. */
    ALC_SHL_IDP("alc_shl_idp", BCLicenseFeatureGroup.LFG_SYSTEM_PROTECTION, 18),

    /** Secure DNS. */
    ALC_CMP_SECDNS("alc_cmp_secdns", BCLicenseFeatureGroup.LFG_WEB_PROTECTION, 19),

    /** Hardened mode. */
    ALC_CMP_HDS("alc_cmp_hds", BCLicenseFeatureGroup.LFG_SYSTEM_PROTECTION, 20),

    /** Webcam Shield. */
    ALC_CMP_WEBCAM("alc_cmp_webcam", BCLicenseFeatureGroup.LFG_SYSTEM_PROTECTION, 21),

    /** Password manager. */
    ALC_CMP_PWDMAN("alc_cmp_pwdman", BCLicenseFeatureGroup.LFG_TOOLS_PROTECTION, 22),

    /** Patch management, a service of the console rather than a component of the antivirus. */
    ALC_CMP_PATCH("alc_cmp_patch", BCLicenseFeatureGroup.LFG_TOOLS_PROTECTION, 23),

    /** Device management settings, applied by the agent rather than by a component of the antivirus. */
    ALC_CMP_DEVICE("alc_cmp_device", BCLicenseFeatureGroup.LFG_GENERAL, 24);

    /**
     * Features that are not components of the antivirus that a station could install or remove:
     * the core, the operating system feature and the console services.
     */
    private static final Set<BCLicenseFeature> NOT_INSTALLABLE = Collections.unmodifiableSet(
            EnumSet.of(ALC_CMP_CORE, ALC_BCC_OPERATING_SYSTEM, ALC_CMP_PATCH, ALC_CMP_DEVICE));

    /**
     * Text used in licenses and the DB. toString returns it, and fromString looks it up.
     */
    private final String licenseString;
    private final BCLicenseFeatureGroup group;
    /**
     * Bit position in the long encoding. It must be unique across constants and at most 30, so
     * that asPowerOfTwo gives a distinct int.
     */
    private final int order;

    /**
     * Bit value of this feature; for example, order 3 gives 2^3 = 8. Math.pow works in double, and
     * the cast is exact for orders up to 30.
     */
    private int asPowerOfTwo() {
        int constantPosition = order;
        return (int)Math.pow(2, constantPosition);
    }

    /**
     * Keyed by license string, not by enum name.
     */
    private static final Map<String, BCLicenseFeature> stringToFeature;
    static {
        stringToFeature = new HashMap<String, BCLicenseFeature>();
        for (BCLicenseFeature feature : values()) {
            // toString() returns licenseString here. If two constants shared a license string, the
            // later one would win.
            stringToFeature.put(feature.toString(), feature);
        }
    }

    BCLicenseFeature(final String value, final BCLicenseFeatureGroup group, final int order) {
        this.licenseString = value;
        this.group = group;
        this.order = order;
    }

    public BCLicenseFeatureGroup getGroup() {
        return group;
    }

    /**
     * Name of the feature in the interfaces of the antivirus management: the constant name, such
     * as "ALC_SHL_FIL". {@link #fromName(String)} reads it back.
     */
    public String getName() {
        return name();
    }

    /**
     * Name of the feature in licences and the DB, such as "alc_shl_fil"; the same text as toString.
     */
    public String getLicenseName() {
        return licenseString;
    }

    /**
     * Whether a station can have the feature installed or removed as a component of its antivirus.
     */
    public boolean isInstallable() {
        return !NOT_INSTALLABLE.contains(this);
    }

    /**
     * A new modifiable set of every installable feature.
     */
    public static Set<BCLicenseFeature> allInstallable() {
        final Set<BCLicenseFeature> result = EnumSet.noneOf(BCLicenseFeature.class);
        for (BCLicenseFeature feature : values()) {
            if (feature.isInstallable()) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * Converts the name given by {@link #getName()} to the enumeration element.
     * @throws IllegalArgumentException when no feature has the name
     */
    public static BCLicenseFeature fromName(final String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Name must not be null or empty.");
        }
        for (BCLicenseFeature feature : values()) {
            if (feature.name().equals(name)) {
                return feature;
            }
        }
        throw new IllegalArgumentException("Unknown license feature name: " + name);
    }

    @Override
    public String toString() {
        return licenseString;
    }

    /**
     * Converts string, as it is known from license/DB to the enumeration element.
     * @param string string representation of feature
     * @return converted enum value
     * @throws IllegalArgumentException when given string is not supported
     */
    public static BCLicenseFeature fromString(final String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("String must not be null or empty.");
        }

        // The lookup is exact and case-sensitive: "alc_shl_fil" matches, "ALC_SHL_FIL" does not.
        final BCLicenseFeature feature = stringToFeature.get(string);
        if (feature == null) {
            throw new IllegalArgumentException("Unknown type of license feature: " + string);
        }

        return feature;
    }

    /**
     * Converts enum items encoded as binary number (2 to the power of order) into a collection of them. Every 1 in suffix dual
     * number of long parameter represents included enum value.
     * @param featuresAsLong number containing set features
     * @return collection of enum items set in input number
     */
    public static Collection<BCLicenseFeature> fromLong(final long featuresAsLong) {
        // The EnumSet returns features in declaration order.
        final Collection<BCLicenseFeature> result = EnumSet.noneOf(BCLicenseFeature.class);
        for (BCLicenseFeature feature : BCLicenseFeature.values()) {
            // Bits that no order uses, such as bit 0 or bits above 24, are ignored. For example,
            // 10 (binary 1010) gives ALC_SHL_FIL (2) and ALC_SHL_WEB (8).
            if ((feature.asPowerOfTwo() & featuresAsLong) != 0) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * Converts enum items into a number encoded as binary number (2 to the power of order). Every 1 in suffix of resulting dual
     * number of long parameter represents included enum value.
     * @param features enum items
     * @return number with bits set together with order from given collection
     */
    public static long asLong(final Collection<BCLicenseFeature> features) {
        // An empty collection gives 0, and duplicates do not change the result. For example,
        // ALC_SHL_FIL and ALC_SHL_WEB give 2 | 8 = 10, which fromLong turns back into the same
        // two.
        long result = 0;
        for (BCLicenseFeature feature : features) {
            result |= feature.asPowerOfTwo();
        }
        return result;
    }

}
