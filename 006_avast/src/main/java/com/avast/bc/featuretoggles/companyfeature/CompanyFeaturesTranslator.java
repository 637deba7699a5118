/*
 * Parses a dot-separated string of BusinessConsoleFeature names into a list, keeping input order
 * and duplicates. The whole call fails with BusinessConsoleException on the first unknown name or
 * on a name that is not a company feature.
 */
package com.avast.bc.featuretoggles.companyfeature;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.business.exception.BusinessConsoleException;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyFeaturesTranslator {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyFeaturesTranslator.class);

    /**
     * String.split takes a regex, so this dot is escaped where it is used; an unescaped "." would
     * match every character.
     */
    public static final String DELIMITER = ".";

    /**
     * Throws even when the constructor is reached through reflection, so the class holds only
     * static helpers.
     */
    private CompanyFeaturesTranslator() {
        throw new RuntimeException(";-)");
    }

    public static List<BusinessConsoleFeature> translateParameters(String companyFeatures) {
        List<BusinessConsoleFeature> businessConsoleFeatures = Lists.newLinkedList();

        // Null gives an empty list. An empty string instead splits to [""] and fails as "Invalid
        // feature []".
        if (companyFeatures == null) {
            return businessConsoleFeatures;
        }

        // "A.B" gives ["A","B"]. Trailing empty parts are dropped, but "A..B" keeps an empty
        // middle part, which then fails as invalid.
        String[] features = companyFeatures.split("\\" + DELIMITER);

        for (String feature : features) {
            BusinessConsoleFeature businessConsoleFeature;
            try {
                businessConsoleFeature = BusinessConsoleFeature.valueOf(feature);
            } catch (IllegalArgumentException e) {
                throw new BusinessConsoleException("Invalid feature [" + feature + "]", e);
            }

            if (!businessConsoleFeature.isCompanyFeature()) {
                throw new BusinessConsoleException("Unsupported company feature [" + businessConsoleFeature + "]");
            }

            businessConsoleFeatures.add(businessConsoleFeature);
        }

        return businessConsoleFeatures;
    }
}
