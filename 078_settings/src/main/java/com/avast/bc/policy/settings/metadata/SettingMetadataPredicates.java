package com.avast.bc.policy.settings.metadata;

import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;

import java.util.function.Predicate;

public final class SettingMetadataPredicates {

    /**
     * Builds a glob predicate on the mapping's compact path; see SettingPathMappingGlobPredicate
     * for how the mask is translated.
     */
    public static Predicate<SettingPathToOidMapping> settingPathMatching(String mask) {
        return new SettingPathMappingGlobPredicate(mask);
    }

    /**
     *
     * @return predicate filtering only standard path - basically only "non-subvalue" paths
     */
    public static Predicate<SettingPathToOidMapping> standardMappings() {
        // Keeps only mappings read with is_subvalue false or absent.
        return mapping -> !mapping.isSubValue();
    }

    /**
     *
     * @return predicate returning everything - always true
     */
    public static Predicate<SettingPathToOidMapping> all() {
        return (mapping) -> true;
    }

}
