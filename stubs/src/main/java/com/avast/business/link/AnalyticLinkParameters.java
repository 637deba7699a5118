// Small replacement written for this project: tells the analytic (UTM) query parameters of a link apart from the others.
package com.avast.business.link;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Analytic parameters are the "utm_" campaign parameters (utm_source, utm_medium, utm_campaign, utm_term,
 * utm_content...), which links keep when they pass a visitor on.
 */
public final class AnalyticLinkParameters {

    private static final String ANALYTIC_PREFIX = "utm_";

    private AnalyticLinkParameters() {
    }

    public static boolean isAnalyticParameter(String parameter) {
        return parameter != null && parameter.toLowerCase(Locale.ROOT).startsWith(ANALYTIC_PREFIX);
    }

    /**
     * Returns the analytic parameters of the given map, in their order.
     */
    public static Map<String, String> filterAnalyticParams(Map<String, String> parameters) {
        Map<String, String> analytic = new LinkedHashMap<>();
        if (parameters != null) {
            parameters.forEach((name, value) -> {
                if (isAnalyticParameter(name)) {
                    analytic.put(name, value);
                }
            });
        }
        return analytic;
    }
}
