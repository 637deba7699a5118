/*
 * Carries what a page render needs: a template location, a map of template values and a location
 * string. The two factories build the error and page-not-found variants, both with location
 * "error".
 */
package com.avast.bc.web.common.model;

import com.avast.bc.web.common.TemplateLocation;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

public class PageModel {
	private TemplateLocation templateLocation;
	/**
	 * The constructor always overwrites this initial map, so a null argument leaves page null.
	 */
	private Map<String, Object> page = new HashMap<>();
	private String location;

	public PageModel(TemplateLocation templateLocation, Map<String, Object> page, String location) {
		this.templateLocation = templateLocation;
		this.page = page;
		this.location = location;
	}

	public TemplateLocation getTemplateLocation() {
		return templateLocation;
	}

	public Map<String, Object> getPage() {
		return page;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * The template reaches the error model under the key "model".
	 */
	public static PageModel createErrorPage(ErrorModel errorModel){
		Map<String, Object> model = Maps.newHashMap();
		model.put("model", errorModel);
		return new PageModel(TemplateLocation.getDefault("errorPage.ftl"), model, "error");
	}

	/**
	 * Passes an empty map, so the template gets no values; BasicHandler returns this when a
	 * handler throws PageNotFoundException.
	 */
	public static PageModel createPageNotFound(){
		Map<String, Object> model = Maps.newHashMap();
		return new PageModel(TemplateLocation.getDefault("pageNotFoundPage.ftl"), model, "error");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PageModel");
		sb.append("{templateLocation=").append(templateLocation);
		sb.append(", page=").append(page);
		sb.append(", location='").append(location).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
