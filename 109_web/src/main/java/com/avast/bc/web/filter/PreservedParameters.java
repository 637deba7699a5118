/*
 * Decides which query parameter names survive ParametersFilter. A name passes if it is in a fixed
 * list or if AnalyticLinkParameters recognises it as an analytics parameter. The no-argument
 * constructor supplies the default list, and the other takes a list from the caller.
 */
package com.avast.bc.web.filter;

import com.avast.business.link.AnalyticLinkParameters;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Named;

@Named
public class PreservedParameters {
	private final List<String> parameters;

	public final static String EXTJS_CACHE_PARAM = "cache";
	public final static String EXTJS_DISABLE_CACHE_BUSTER_PARAM = "disableCacheBuster";
	public final static String BETA_PARAM = "beta";
	public final static String UPGRADE_PARAM = "upgrade";
	public final static String SHOW_ME_NPS = "showMeNps";

	public PreservedParameters() {
		List<String> list = Lists.newArrayList();

		list.add("giveMeErrorDearConsole");
		list.add("serviceName");
		list.add("operationName");
		list.add("pageLocation");
		list.add(EXTJS_CACHE_PARAM);
		list.add(EXTJS_DISABLE_CACHE_BUSTER_PARAM);
		list.add("pa");
		list.add("ph");
		list.add("jsdebug");
		list.add(BETA_PARAM);
		list.add(UPGRADE_PARAM);
		list.add(SHOW_ME_NPS);

		// Wrapped as read-only so the default set cannot be changed later; each lookup is a
		// linear, case-sensitive contains.
		this.parameters = Collections.unmodifiableList(list);
	}

	public PreservedParameters(List<String> parameters) {
		// The list is not copied, so this read-only view still shows any later changes the caller
		// makes to the list passed in.
		this.parameters = Collections.unmodifiableList(parameters);
	}

	public boolean isPreserved(final String parameter) {
		return parameters.contains(parameter) || AnalyticLinkParameters.isAnalyticParameter(parameter);
	}
}
