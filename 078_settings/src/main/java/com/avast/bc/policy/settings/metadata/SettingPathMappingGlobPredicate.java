package com.avast.bc.policy.settings.metadata;

import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Glob predicate to identify setting paths by their compact form, e.g. <b>application.some.path.*</b>. A <b>*</b>
 * matches any sequence of characters; use <b>*</b> alone to match all.
 */
final class SettingPathMappingGlobPredicate implements Predicate<SettingPathToOidMapping> {

    private final Pattern pattern;


    public SettingPathMappingGlobPredicate(String mask) {
        // Dots are escaped and each * becomes .*, so "application.some.*" compiles to
        // application\.some\..* and "*" alone matches any path.
        String regexMask = mask.replace(".", "\\.").replace("*", ".*");
        ArgumentAssertion.mustNotBeNullOrEmpty(mask, "PolicyValue path mask");
        try {
            this.pattern = Pattern.compile(regexMask);
        } catch (PatternSyntaxException exc) {
            throw new IllegalArgumentException(
                "Mask " + mask + " is not valid setting mask. Use * at the end of path, or * alone");
        }
    }


    @Override
    public boolean test(SettingPathToOidMapping settingPathToOidMapping) {
        String value = settingPathToOidMapping.getPath().toCompactForm();
        // matches() needs the whole compact form to match, so "application.some.*" accepts
        // "application.some.x.y" but not "application.some".
        boolean result = pattern.matcher(value).matches();
        return result;
    }

}
