/*
 * Fills ${name} placeholders in a text with values from a map. It first collects the distinct
 * placeholder strings with a regex, then replaces every occurrence of each with String.valueOf of
 * its value. A placeholder with no map key fails the whole call with IllegalArgumentException.
 */
package com.avast.bc.common.util;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

public class TextCompiler {

    /**
     * A placeholder is zero or more word characters followed by exactly one character that is not
     * a brace, so "${a}" and "${ab.}" match while "${}" and "${a-b}" stay as plain text.
     */
    private static final String VARIABLE_REGEX = "\\$\\{[\\w]*[^\\{\\}]\\}";

    private static final Pattern pattern = Pattern.compile(VARIABLE_REGEX);

    public static String compile(@NotNull String text, @NotNull Map<String, Object> variableValues) {
        mustNotBeNull(text, "Text");
        mustNotBeNull(variableValues, "Variable");

        Set<String> rawVariables = retrieveVariables(text);
        String resolvedString = text;
        for (String rawVariable : rawVariables) {
            resolvedString = replaceVariableByValue(resolvedString, rawVariable, variableValues);
        }
        return resolvedString;
    }

    private static Set<String> retrieveVariables(String text) {
        Set<String> rawVariables = new HashSet<>();

        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            rawVariables.add(matcher.group());
        }
        return rawVariables;
    }

    private static String replaceVariableByValue(String text, String rawVariable, Map<String, Object> variableValues) {
        // Removing every "${" and "}" leaves the map key, e.g. "${user}" looks up "user".
        String variableName = rawVariable.replace("${", "").replace("}", "");

        // containsKey is used rather than a null check on get, so a key mapped to null is allowed
        // and is written as the text "null".
        if (!variableValues.containsKey(variableName))
            throw new IllegalArgumentException(String.format("Variable [%s] is not defined.", variableName));

        Object variableValue = variableValues.get(variableName);
        // String.replace is literal, not regex, so values holding '$' or backslashes are inserted
        // unchanged.
        return text.replace(rawVariable, String.valueOf(variableValue));
    }
}
