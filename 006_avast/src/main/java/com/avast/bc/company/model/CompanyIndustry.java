/*
 * Lists the industries a company can choose from, each with an English display label; codes()
 * returns the constant names instead.
 */
package com.avast.bc.company.model;

import java.util.Arrays;

public enum CompanyIndustry {
    EDUCATION("Education"),
    ENERGY("Energy"),
    ENTERTAINMENT("Entertainment and Gaming"),
    FINANCIAL("Financial and Insurance Services"),
    NONPROFIT("Government and Non-profit"),
    HEALTHCARE("Healthcare"),
    CONSULTANCY("IT Services and Consultancy"),
    MANUFACTURING("Manufacturing and Computer Hardware"),
    MEDIA("Media and Telecommunications"),
    MARKETING("Marketing and Advertising"),
    SUPPORT("Professional and Business Support Services"),
    REAL_ESTATE("Real estate"),
    RETAIL("Retail"),
    SOCIAL_MEDIA("Social Media"),
    SOFTWARE("Software"),
    TRAVEL("Travel, Hospitality and Tourism"),
    WEB_APPS("Web Applications"),
    HOSTING("Web Hosting"),
    OTHER("Other");

    /**
     * The display label, which is separate from the constant's name().
     */
    private final String name;

    CompanyIndustry(String name) {
        this.name = name;
    }

    public static String[] codes() {
        // Arrays.toString gives "[EDUCATION, ENERGY, ...]"; stripping the brackets and spaces and
        // splitting on commas yields {"EDUCATION", "ENERGY", ...}.
        String valuesStr = Arrays.toString(values());

        return valuesStr.substring(1, valuesStr.length() - 1)
                .replace(" ", "")
                .split(",");
    }

    public String getName() {
        return name;
    }
}
