/*
 * Decides whether a request's parameters force a redirect. It first keeps only parameters whose
 * key is on the preserved list. A preserved "pa" parameter wins and sends the request to the route
 * mapper's link. Otherwise the request is redirected to the main console link with only the
 * preserved parameters, but only if something was dropped. If neither case applies, no response is
 * sent and the caller continues normally.
 */
package com.avast.bc.web.filter;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.web.RouteMapper;

import java.util.AbstractMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ParametersFilter {

    private final List<String> preserve;
    private final RouteMapper routeMapper;
    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public ParametersFilter(
            RouteMapper routeMapper,
            PreservedParameters preservedParameters,
            BusinessConsoleLinkGenerator businessConsoleLinkGenerator)
    {
        this.routeMapper = routeMapper;
        this.preserve = preservedParameters.parameters();
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    public void filter(Request request, Response response) throws Exception {

        // Keeps the original order and any duplicate keys, dropping only entries whose key is not
        // preserved.
        List<AbstractMap.SimpleEntry<String, String>> filteredParameters = request.getParameters()
                .stream()
                .filter(parameter -> preserve.contains(parameter.getKey()))
                .collect(Collectors.toList());

        // Path mapping takes precedence over filtering, even when other parameters were also
        // dropped.
        if (isRequiredPathMapping(filteredParameters)) {
            String routedLink = routeMapper.map(filteredParameters);
            response.sendRedirect(routedLink);
        } else if (isRequiredFiltering(request.getParameters(), filteredParameters)) {
            String filteredLink = businessConsoleLinkGenerator.main(filteredParameters);
            response.sendRedirect(filteredLink);
        }
    }

    private boolean isRequiredFiltering(
            List<AbstractMap.SimpleEntry<String, String>> parameters,
            List<AbstractMap.SimpleEntry<String, String>> filteredParameters)
    {
        // Compares counts only. Because the filtered list is a subset, a size difference means at
        // least one parameter was dropped.
        return parameters.size() != filteredParameters.size();
    }

    private boolean isRequiredPathMapping(List<AbstractMap.SimpleEntry<String, String>> filteredParameters) {
        for (AbstractMap.SimpleEntry<String, String> parameter : filteredParameters) {
            if ("pa".equals(parameter.getKey())) {
                return true;
            }
        }
        return false;
    }

}
