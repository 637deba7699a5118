/*
 * Splits a raw value into items using delimiter characters from the resolver config, and cleans
 * quotes and backslashes from each item. Each item is resolved through the item resolver class
 * named in the config. The result is a table at the given path with one single-cell row per item,
 * and each cell sits one config-named level below the table path.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver;

import static com.avast.bc.legacy.importing.metadata.impl.setting.resolver.SettingResolverLoader.loadResolver;
import static com.avast.bc.policy.value.TablePolicyValue.newTable;
import static java.util.stream.Collectors.toCollection;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.setting.InvalidSettingValueException;
import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor.SettingValueResolverConfig;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue.Row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.StringTokenizer;

public final class DelimitedItemsTableSettingResolver implements SettingValueResolver {

    @Override
    public Optional<PolicyValue> resolve(CompanyAttributes companyAttributes, String value, PolicyValuePath path,
            SettingValueResolverConfig config) throws InvalidSettingValueException {
        // The cell values go under path plus the hierarchy_item level, while the table itself
        // stays at path.
        String hierarchyItem = config.value("hierarchy_item");
        PolicyValuePath hierarchy = path.newLevel(hierarchyItem);

        Collection<String> tokens = delimit(value, config);
        List<SimplePolicyValue> simpleValues = convertedTokens(companyAttributes, tokens, hierarchy, config);

        Collection<Row> rows = simpleValues.stream()
                .map(setting -> Row.ofCells(setting))
                .collect(toCollection(() -> new ArrayList<>()));
        return Optional.of(newTable().from(companyAttributes.getOrigin(), companyAttributes.getBrand()).path(path).withRows(rows)
                .build());
    }

    /**
     * StringTokenizer treats each character of the delimiters string as a separator and never
     * returns empty tokens. For example, "a;;b" with ";" gives "a" and "b". If no delimiters are
     * configured, resolution fails with IllegalStateException.
     */
    private Collection<String> delimit(String value, SettingValueResolverConfig config) {

        String delimiters = config.value("delimiters");
        if (delimiters == null || delimiters.isEmpty()) {
            throw new IllegalStateException("Unexpected no delimiters: " + delimiters + ".");
        }

        Collection<String> tokens = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(value, delimiters);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            tokens.add(token);
        }
        return tokens;
    }

    private List<SimplePolicyValue> convertedTokens(CompanyAttributes companyAttributes,
            Collection<String> tokens,
            PolicyValuePath hierarchy,
            SettingValueResolverConfig resolverConfiguration) throws InvalidSettingValueException {
        SettingValueResolver tokensResolver = tokensResolver(resolverConfiguration);

        List<SimplePolicyValue> result = new ArrayList<>();

        for (String token : tokens) {
            // The cleanup order matters: doubled backslashes are collapsed first, then one
            // trailing backslash is dropped, then surrounding quotes are removed. For example,
            // C:\\tmp\\ becomes C:\tmp\ and then C:\tmp. The length check keeps a lone quote
            // character from counting as both quotes.
            token = token.replace("\\\\", "\\");
            if (token.endsWith("\\")) {
                token = token.substring(0, token.length() - 1);
            }
            if (token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
                token = token.substring(1, token.length() - 1);
            }

            // A token left empty by the cleanup, such as a pair of quotes, is skipped rather than
            // resolved.
            if (token.length() == 0) {
                continue;
            }

            // The same config object is passed down to the item resolver. An empty result aborts
            // the whole setting: with BooleanValueSettingResolver as the item resolver, "1;2"
            // fails on "2". A result that is not a SimplePolicyValue aborts it too.
            Optional<PolicyValue> setting = tokensResolver.resolve(companyAttributes, token, hierarchy, resolverConfiguration);
            if (!setting.isPresent()) {
                throw new RuntimeException("PolicyValue missing");
            }
            if (!(setting.get() instanceof SimplePolicyValue)) {
                throw new RuntimeException("Incorrect setting type converted: " + setting);
            }

            SimplePolicyValue simpleSetting = (SimplePolicyValue) setting.get();

            result.add(simpleSetting);
        }

        return result;
    }

    /**
     * The item resolver class is loaded by name from item_resolver. It is created once per resolve
     * call and reused for every token.
     */
    private SettingValueResolver tokensResolver(SettingValueResolverConfig resolverConfiguration) {
        String resolverClassName = resolverConfiguration.value("item_resolver");
        Class<SettingValueResolver> resolverType = loadResolver(resolverClassName);

        try {
            return resolverType.newInstance();
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }

}
