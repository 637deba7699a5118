/*
 * Substitutes `${name}` placeholders in a text with values looked up by name in a map. `compile`
 * first collects the distinct placeholder tokens found by the regex, then rewrites the text once
 * per token. A placeholder with no matching map key aborts the whole compilation with an
 * `IllegalArgumentException`.
 */
package com.avast.bc.emailclient.impl.mapper.email;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

public class TextCompiler {
	
	/**
	 * Matches "${", any word characters, one further character that is not a brace, then "}", so
	 * at least one character is needed between the braces: "${name}" matches but "${}" does not.
	 */
	private static final String VARIABLE_REGEX = "\\$\\{[\\w]*[^\\{\\}]\\}";
	
	private static final Pattern pattern = Pattern.compile(VARIABLE_REGEX);
	
	public static String compile(@NotNull String text, @NotNull Map<String, Object> variableValues) {
		ArgumentAssertion.mustNotBeNull(text, "Text");
		ArgumentAssertion.mustNotBeNull(variableValues, "Variable");
		
		// Collected into a set, so a placeholder used several times is looked up once;
		// `String.replace` then rewrites every occurrence of it.
		Set<String> rawVariables = retrieveVariables(text);
		
		String resolvedString = text;
		
		for (String rawVariable : rawVariables) {
			resolvedString = replaceVariableByValue(resolvedString,rawVariable, variableValues);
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
		// Strips the delimiters to get the map key, e.g. "${firstName}" becomes "firstName".
		String variableName = rawVariable.replace("${", "").replace("}","");
		
		
		// Checks the key rather than the value, so a key mapped to null is accepted and
		// `String.valueOf` renders it as "null".
		if (!variableValues.containsKey(variableName)) {
			throw new IllegalArgumentException(String.format("Variable [%s] is not defined.", variableName));
		}
		
		Object variableValue = variableValues.get(variableName);
		
		return text.replace(rawVariable, String.valueOf(variableValue));
	}
	
}
