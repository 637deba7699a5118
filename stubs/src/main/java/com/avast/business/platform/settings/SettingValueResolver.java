// Small replacement written for this project: merges settings overrides into their defaults.
package com.avast.business.platform.settings;

import com.avast.business.platform.settings.model.SettingsValue;
import com.avast.business.platform.settings.persistence.SettingsJsonMapping;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

import javax.inject.Named;

/**
 * The merge works on the JSON form: every property that the overrides set replaces the default,
 * objects are merged property by property, and arrays and plain values are replaced whole.
 */
@Named
public class SettingValueResolver {

    public <T extends SettingsValue> T merge(T defaults, T overrides) {
        if (overrides == null) {
            return defaults;
        }
        if (defaults == null) {
            return overrides;
        }
        ObjectMapper mapper = SettingsJsonMapping.getMapper();
        JsonNode merged = mergeNode(mapper.valueToTree(defaults), mapper.valueToTree(overrides));
        try {
            @SuppressWarnings("unchecked")
            T result = (T) mapper.treeToValue(merged, defaults.getClass());
            return result;
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Unable to merge settings values", e);
        }
    }

    private static JsonNode mergeNode(JsonNode defaults, JsonNode overrides) {
        if (!(defaults instanceof ObjectNode) || !(overrides instanceof ObjectNode)) {
            return overrides == null || overrides.isNull() || overrides.isMissingNode() ? defaults : overrides;
        }
        ObjectNode result = ((ObjectNode) defaults).deepCopy();
        Iterator<Map.Entry<String, JsonNode>> fields = overrides.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            JsonNode current = result.get(field.getKey());
            result.set(field.getKey(), current == null ? field.getValue() : mergeNode(current, field.getValue()));
        }
        return result;
    }
}
