// Small replacement written for this project: the product lines a company comes from, by the names that licence files and settings use.
package com.avast.business.platform.license.file;

public enum CompanyOrigin {
    AVAST_BUSINESS("AvastBusiness"),
    CLOUD_CARE("CloudCare"),
    MANAGED_WORKPLACE("ManagedWorkplace");

    private final String name;

    CompanyOrigin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAvastBusiness() {
        return this == AVAST_BUSINESS;
    }

    public boolean isCloudCare() {
        return this == CLOUD_CARE;
    }

    public boolean isManagedWorkplace() {
        return this == MANAGED_WORKPLACE;
    }

    public static boolean isAvastBusiness(CompanyOrigin origin) {
        return origin == AVAST_BUSINESS;
    }

    public static CompanyOrigin getDefault() {
        return AVAST_BUSINESS;
    }

    /**
     * Case-insensitive lookup by name ("CloudCare") or constant ("CLOUD_CARE"); null or an unknown
     * value gives null.
     */
    public static CompanyOrigin fromString(String value) {
        if (value == null) {
            return null;
        }
        for (CompanyOrigin origin : values()) {
            if (origin.name.equalsIgnoreCase(value) || origin.name().equalsIgnoreCase(value)) {
                return origin;
            }
        }
        return null;
    }
}
