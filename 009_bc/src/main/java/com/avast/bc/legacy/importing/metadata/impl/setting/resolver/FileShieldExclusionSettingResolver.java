/*
 * Unescapes the raw value, splits it on ';' and turns each exclusion into one table row of four
 * cells in a fixed order: read, write and execute flags and then the path string. Each cell sits
 * under a level named by the config, below the table path. A match against the mode pattern
 * decides whether the flags come from the mode letters or are all set.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import static com.avast.bc.policy.value.SimplePolicyValue.newValue;
import static com.avast.bc.policy.value.TablePolicyValue.newTable;
import static java.util.Arrays.asList;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FileShieldExclusionSettings are represented in following way: &lt;mode&gt;path where mode is a combination of R, W
 * and X. Exclusions are separated by ';'. Paths are carried as they are without any validation; an exclusion without
 * a mode is excluded for reading, writing and executing.
 */
public final class FileShieldExclusionSettingResolver implements SettingValueResolver {
    /**
     * The mode group accepts zero to three letters from R, W and X in any order, repeats included,
     * and the path must be non-empty. "<>D:\a" therefore matches with an empty mode, which sets
     * all three flags to false.
     */
    private static final Pattern EXCLUSION_PATTERN = Pattern.compile("<([RWX]{0,3})>(.+)");

    @Override
    public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes,
            String value,
            PolicyValuePath path,
            SettingValueResolverConfig configuration) throws InvalidSettingValueException {
        // String.split drops trailing empty pieces, so "a;b;" yields two rows. An empty middle
        // piece, as in "a;;b", is kept and becomes its own row.
        String[] exclusions = unescape(value).split(";");

        List<Row> rows = new ArrayList<>();
        for (String exclusion : exclusions) {
            Optional<Row> maybeSetting = resolveRow(companyAttributes, exclusion, path, configuration);
            // resolveRow always returns a present Optional, so every piece produced by the split
            // adds exactly one row.
            maybeSetting.ifPresent(rows::add);
        }
        TablePolicyValue result = newTable().from(companyAttributes.getOrigin(), companyAttributes.getBrand())
                .path(path)
                .withRows(rows).build();
        return Optional.of(result);
    }

    /**
     * For example, "&lt;RW&gt;C:\tmp" becomes "<RW>C:\tmp". The patterns contain no regex
     * metacharacters.
     */
    private String unescape(String value) {
        return value.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    private Optional<Row> resolveRow(CompanyAttributes companyAttributes,
            String exclusion,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) throws InvalidSettingValueException {
        // Text without a valid mode prefix is treated as a bare path with all flags set. For
        // example, "<RZ>D:\a" does not match because Z is not allowed, so the whole string, prefix
        // included, becomes the path.
        Matcher matcher = EXCLUSION_PATTERN.matcher(exclusion);
        if (!matcher.matches()) {
            return resolveRWXRow(companyAttributes, exclusion, parentPath, configuration);
        } else {
            return resolveRWRow(companyAttributes, matcher, exclusion, parentPath, configuration);
        }
    }

    private Optional<Row> resolveRWXRow(CompanyAttributes companyAttributes,
            String exclusion,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) throws InvalidSettingValueException {
        // The literal letters passed in make each contains test true, and the untrimmed exclusion
        // text is used as the path.
        List<SimplePolicyValue> rwxSettings = asList(readableExclusion(companyAttributes, "R", parentPath, configuration),
                writableExclusion(companyAttributes, "W", parentPath, configuration),
                executableExclusion(companyAttributes, "X", parentPath, configuration),
                exclusionPath(companyAttributes, exclusion, parentPath, configuration));
        Row aggregated = Row.ofCells(rwxSettings);
        return Optional.of(aggregated);
    }

    private Optional<Row> resolveRWRow(CompanyAttributes companyAttributes,
            Matcher matcher,
            String exclusion,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) throws InvalidSettingValueException {
        // For example, "<RX>D:\a" gives mode "RX" and path "D:\a": read true, write false, execute
        // true.
        String mode = matcher.group(1);
        String path = matcher.group(2);

        List<SimplePolicyValue> rwxSettings = asList(readableExclusion(companyAttributes, mode, parentPath, configuration),
                writableExclusion(companyAttributes, mode, parentPath, configuration),
                executableExclusion(companyAttributes, mode, parentPath, configuration),
                exclusionPath(companyAttributes, path, parentPath, configuration));
        Row aggregated = Row.ofCells(rwxSettings);
        return Optional.of(aggregated);
    }

    /**
     * Each flag is a contains test on the mode, so letter order and repeats make no difference.
     */
    private SimplePolicyValue readableExclusion(CompanyAttributes companyAttributes,
            String mode,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) {
        boolean isReadable = mode.contains("R");
        String item = configuration.value("read_hierarchy_item");
        PolicyValuePath path = parentPath.newLevel(item);
        return newValue().path(path).from(companyAttributes.getOrigin(), companyAttributes.getBrand()).ofType(Boolean.class)
                .havingValue(isReadable)
                .build();
    }

    private SimplePolicyValue writableExclusion(CompanyAttributes companyAttributes,
            String mode,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) {
        boolean isWritable = mode.contains("W");
        String item = configuration.value("write_hierarchy_item");
        PolicyValuePath path = parentPath.newLevel(item);
        return newValue().path(path).from(companyAttributes.getOrigin(), companyAttributes.getBrand()).ofType(Boolean.class)
                .havingValue(isWritable)
                .build();
    }

    private SimplePolicyValue executableExclusion(CompanyAttributes companyAttributes,
            String mode,
            PolicyValuePath parentHierarchy,
            SettingValueResolverConfig configuration) {
        boolean isExecutable = mode.contains("X");
        String item = configuration.value("execute_hierarchy_item");
        PolicyValuePath path = parentHierarchy.newLevel(item);
        return newValue().path(path).from(companyAttributes.getOrigin(), companyAttributes.getBrand()).ofType(Boolean.class)
                .havingValue(isExecutable)
                .build();
    }

    /**
     * The only String-typed cell in the row. The path is stored exactly as given, with no checks.
     */
    private SimplePolicyValue exclusionPath(CompanyAttributes companyAttributes,
            String path,
            PolicyValuePath parentPath,
            SettingValueResolverConfig configuration) {
        String item = configuration.value("path_hierarchy_item");
        PolicyValuePath hierarchy = parentPath.newLevel(item);
        return newValue().path(hierarchy).from(companyAttributes.getOrigin(), companyAttributes.getBrand()).ofType(String.class)
                .havingValue(path)
                .build();
    }
}
