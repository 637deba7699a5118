/*
 * A setting in web form, used both to read request bodies through the JsonCreator constructor and
 * to write responses. Only name is required on input, and any null field is left out of the
 * output.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResourceList;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SettingResource {

	private final String id;

	private final String name;

	private final Collection<PolicyItemResource> items;

	private final ZonedDateTime updated;

	@JsonCreator
	public SettingResource(
			@JsonProperty(value = "id", required = false) String id,
			@JsonProperty(value = "name", required = true) String name,
			@JsonProperty(value = "items", required = false) Collection<PolicyItemResource> items,
			@JsonProperty(value = "updated", required = false) ZonedDateTime updated
	) {
		this.id = id;
		this.name = name;
		this.items = items;
		this.updated = updated;
	}

	/**
	 * Leaves updated null, so responses built this way carry no updated field.
	 */
	public SettingResource(String id, String name, Collection<PolicyItemResource> items) {
		this(id, name, items, null);
	}

	@JsonProperty("id")
	public String getId() {
		return id;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	/**
	 * Wraps the items in a new PolicyItemResourceList on every call; null items stay null, so
	 * NON_NULL drops the field.
	 */
	@JsonProperty(value = "items", required = false)
	public PolicyItemResourceList getItems() {
		if (items == null) {
			return null;
		}
		return new PolicyItemResourceList(items);
	}

	@JsonProperty(value = "updated", required = false)
	public String getUpdated() {
		if (updated == null) {
			return null;
		}
		// Written with ISO_OFFSET_DATE_TIME, so the offset is kept but a region zone id is not.
		return updated.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}
}
