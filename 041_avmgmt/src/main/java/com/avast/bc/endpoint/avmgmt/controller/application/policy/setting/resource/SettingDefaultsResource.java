/*
 * Response body listing default policy items for one company origin and brand, both stored as
 * plain names; null fields are left out of the JSON.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SettingDefaultsResource {

	private final String origin;

	private final String brand;

	private final Collection<PolicyItemResource> items;

	/**
	 * Origin and brand are reduced to their names here, so a null origin or brand throws
	 * NullPointerException at construction.
	 */
	public SettingDefaultsResource(CompanyOrigin origin, Brand brand, Collection<PolicyItemResource> items) {
		this.origin = origin.getName();
		this.items = items;
		this.brand = brand.name();
	}

	@JsonProperty("origin")
	public String getOrigin() {
		return origin;
	}

	@JsonProperty("brand")
	public String getBrand() {
		return brand;
	}

	@JsonProperty("items")
	public Collection<PolicyItemResource> getItems() {
		return items;
	}
}
