/*
 * Cuts a request's query parameters down to the preserved set and redirects when that changes
 * anything. A preserved pa or ph parameter takes priority: the preserved parameters go to
 * RouteMapper and the client is redirected to the link it returns. Otherwise, if any parameter was
 * dropped, the client is redirected to a link built from only the preserved ones. If nothing was
 * dropped, the response is left untouched. Two overloads apply this to the two request types in
 * use.
 */
package com.avast.bc.web.filter;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.web.RouteMapper;
import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.link.RelativeLink;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ParametersFilter {
	private final PreservedParameters preservedParameters;
	private final RouteMapper routeMapper;
	private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

	@Inject
	public ParametersFilter(final RouteMapper routeMapper, final PreservedParameters preservedParameters, final BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
		this.routeMapper = routeMapper;
		this.preservedParameters = preservedParameters;
		this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
	}

	public void filter(Request request, Response response) throws Exception {
		// The stream keeps the original order, and a preserved key that appears twice is kept both
		// times.
		List<Map.Entry<String, String>> filteredParameters = request.getParameters().stream().filter(parameter -> preservedParameters.isPreserved(parameter.getKey())).collect(Collectors.toList());
		if (isRequiredPathMapping(filteredParameters)) {
			final String routedLink = routeMapper.map(filteredParameters);
			response.sendRedirect(routedLink);
		} else if (isRequiredFiltering(request.getParameters(), filteredParameters)) {
			final String filteredLink = businessConsoleLinkGenerator.custom(new RelativeLink(request.getPath()), filteredParameters);
			response.sendRedirect(filteredLink);
		}
	}

	/**
	 * Form of the Netty application page, whose request carries no path of its own: a query with
	 * parameters outside the preserved set redirects to the main page with the preserved ones.
	 */
	public void filter(com.avast.bc.common.web.Request request, Response response) throws Exception {
		List<AbstractMap.SimpleEntry<String, String>> filteredParameters = request.getParameters().stream().filter(parameter -> preservedParameters.isPreserved(parameter.getKey())).collect(Collectors.toList());
		// The list is copied because the helpers take a List of Map.Entry, and a List of
		// SimpleEntry is not one.
		if (isRequiredPathMapping(new ArrayList<>(filteredParameters))) {
			response.sendRedirect(routeMapper.map(new ArrayList<>(filteredParameters)));
		} else if (request.getParameters().size() != filteredParameters.size()) {
			// Unlike the other overload, this one redirects to the main page link rather than to
			// the request path.
			response.sendRedirect(businessConsoleLinkGenerator.main(filteredParameters));
		}
	}

	private boolean isRequiredFiltering(List<Map.Entry<String, String>> parameters, List<Map.Entry<String, String>> filteredParameters) {
		// Comparing counts is enough because the filtered list only ever drops elements, so equal
		// sizes mean nothing was removed.
		return parameters.size() != filteredParameters.size();
	}

	private boolean isRequiredPathMapping(List<Map.Entry<String, String>> filteredParameters) {
		for (Map.Entry<String, String> parameter : filteredParameters) {
			// Only the key is checked, so pa or ph with an empty value still triggers route
			// mapping.
			if ("pa".equals(parameter.getKey()) || "ph".equals(parameter.getKey())) {
				return true;
			}
		}
		return false;
	}


}
