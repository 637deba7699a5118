/*
 * Supplies the list forms of JSON conversion by looping over the single-item toModel and toJson
 * that subclasses implement, and gives subclasses one ObjectMapper per converter instance through
 * mapper().
 */
package com.avast.bc.policy.tasks.core.impl.mapper.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractJsonModelConverter<M> implements JsonModelConverter<M> {

    private final ObjectMapper objectMapper = new ObjectMapper();

    public List<M> toModel(List<String> jsons) {
        List<M> modelList = new ArrayList<>();
        // A null list yields an empty list, not null, and results keep the input order.
        if (jsons != null) {
            for (String oneJson : jsons) {
                modelList.add(toModel(oneJson));
            }
        }
        return modelList;
    }

    public List<String> toJson(List<M> models) {
        List<String> jsonList = new ArrayList<>();
        if (models != null) {
            for (M oneModel : models) {
                jsonList.add(toJson(oneModel));
            }
        }
        return jsonList;
    }

    protected ObjectMapper mapper() {
        return this.objectMapper;
    }
}
