/*
 * Reads an AgentServiceStatus from JSON by taking the current token as an int and resolving it
 * through fromId.
 */
package com.avast.bc.endpoint.agent.serializer;

import com.avast.bc.endpoint.agent.model.AgentServiceStatus;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class AgentServiceStatusJsonDeserializer extends StdDeserializer<AgentServiceStatus> {
    protected AgentServiceStatusJsonDeserializer() {
        super(AgentServiceStatus.class);
    }

    @Override
    public AgentServiceStatus deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
        // Per Jackson, getValueAsInt converts numeric text and falls back to 0 for values it
        // cannot convert. Both 0 and any unknown id end up as NONE.
        final int statusId = parser.getValueAsInt();
        return AgentServiceStatus.fromId(statusId);
    }
}
