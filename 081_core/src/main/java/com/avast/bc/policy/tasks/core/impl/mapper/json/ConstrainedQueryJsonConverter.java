/*
 * Converts a ConstrainedQuery to and from JSON text with the mapper supplied by
 * AbstractJsonModelConverter. In either direction a Jackson failure is swallowed and null is
 * returned, so callers must treat null as "could not convert" instead of catching exceptions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.json;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

public class ConstrainedQueryJsonConverter extends AbstractJsonModelConverter<ConstrainedQuery> {

	@Override
	public ConstrainedQuery toModel(String json) {
		ConstrainedQuery model = null;
		try {
			model = mapper().reader(ConstrainedQuery.class).readValue(json);
		} catch (IOException ex) {
			model = null;
		}
		return model;
	}

	@Override
	public String toJson(ConstrainedQuery model) {
		String json = null;
		try {
			json = mapper().writeValueAsString(model);
		} catch (JsonProcessingException ex) {
			json = null;
		}
		return json;
	}

}
