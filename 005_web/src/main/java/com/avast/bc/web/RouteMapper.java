/*
 * Builds the main console link from query parameters, turning a non-blank "pa" value into a
 * fragment. With no "pa" the parameters pass through unchanged. With "pa" present, that entry is
 * removed from the list and its value goes after "#".
 */
package com.avast.bc.web;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
import org.springframework.util.StringUtils;

import java.util.AbstractMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RouteMapper {

    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public RouteMapper(BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    public String map(List<AbstractMap.SimpleEntry<String, String>> parameters) {

        // A null or empty list gives the plain main link.
        if (parameters == null || parameters.isEmpty()) {
            return businessConsoleLinkGenerator.main();
        }

        // Remove PA parameter
        AbstractMap.SimpleEntry<String, String> routeParameter = null;

        for (AbstractMap.SimpleEntry<String, String> parameter : parameters) {
            // Only the first "pa" entry with a non-blank value is used; a "pa" entry that is blank
            // or whitespace is skipped.
            if ("pa".equals(parameter.getKey()) && StringUtils.hasText(parameter.getValue())) {
                routeParameter = parameter;
                break;
            }
        }

        if (routeParameter == null) {
            return businessConsoleLinkGenerator.main(parameters);
        }

        // Changes the caller's list, so the caller sees the "pa" entry gone afterwards.
        parameters.remove(routeParameter);

        // For [("pa","devices"),("x","1")] the result is main([("x","1")]) + "#devices".
        return businessConsoleLinkGenerator.main(parameters) + "#" + routeParameter.getValue();
    }

}
